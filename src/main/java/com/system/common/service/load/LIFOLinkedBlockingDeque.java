package com.system.common.service.load;

import java.util.concurrent.LinkedBlockingDeque;

/**
 * Deque-backed queue that hands out the newest task first.
 */
public class LIFOLinkedBlockingDeque<T> extends LinkedBlockingDeque<T> {

	private static final long serialVersionUID = -4114786347960826192L;

	@Override
	public boolean offer(T e) {
		// will be insert first
		return super.offerFirst(e);
	}

	@Override
	public T remove() {
		// will be remove first
		return super.removeFirst();
	}

}
