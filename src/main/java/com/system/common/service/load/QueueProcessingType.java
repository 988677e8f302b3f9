/*
 * Chooses whether createExecutor's queue runs the oldest or newest waiting task first.
 */
package com.system.common.service.load;

public enum  QueueProcessingType {
    FIFO, LIFO
}
