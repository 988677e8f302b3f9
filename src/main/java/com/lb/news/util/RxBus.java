/*
 * Process-wide event bus that maps any tag object to a list of PublishSubjects. register adds a
 * fresh subject under the tag and returns it as an Observable, post pushes content to every
 * subject currently under that tag, and unregisterAll empties the tag's list. A concurrent map and
 * copy-on-write lists let these calls come from different threads.
 */
package com.lb.news.util;

import android.support.annotation.NonNull;
import android.util.Log;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.Subject;

public class RxBus {
	/**
	 * volatile makes the double-checked locking in getInstance publish a fully constructed
	 * instance.
	 */
	private volatile static RxBus instance;
	private ConcurrentMap<Object, CopyOnWriteArrayList<Subject>> subjectsByTag;
 
	private RxBus() {
		subjectsByTag = new ConcurrentHashMap<>();
	}
 
	public static RxBus getInstance() {
		if (instance == null) {
			synchronized (RxBus.class) {
				if (instance == null) {
					instance = new RxBus();
				}
			}
		}
		return instance;
	}
 
	//注册，以tag作为注册id，接收到相同tag的post时会执行相同的回调
	public <T> Observable<T> register(@NonNull Object tag, @NonNull Class<T> clazz) {
		CopyOnWriteArrayList<Subject> subjectMapper = subjectsByTag.get(tag);
		if (null == subjectMapper) {
			subjectMapper = new CopyOnWriteArrayList<>();
			// putIfAbsent settles a race in which two threads create a list for the same tag, and
			// the thread that loses uses the winner's list.
			CopyOnWriteArrayList<Subject> existing = subjectsByTag.putIfAbsent(tag, subjectMapper);
			if (null != existing) {
				subjectMapper = existing;
			}
		}
		Subject<T, T> subject = PublishSubject.create();
		subjectMapper.add(subject);
		Log.e("NewsLog", "{register}subjectMapper: " + subjectsByTag.toString());
		return subject;
	}
 
	public void unregisterAll(@NonNull Object tag) {
		CopyOnWriteArrayList<Subject> subjects = subjectsByTag.get(tag);
		if (null != subjects) {
			// The tag key stays in the map with an empty list, and the removed subjects are not
			// completed.
			subjects.clear();
		}
		Log.e("NewsLog", "{unregisterAllByTag}subjectMapper: " + subjectsByTag.toString());
	}
 
	public void post(@NonNull Object tag, @NonNull Object content) {
		CopyOnWriteArrayList<Subject> subjects = subjectsByTag.get(tag);
		// Content posted to a tag with no subjects is dropped. onNext runs on the caller's thread
		// for each subject in registration order.
		if (null != subjects && !subjects.isEmpty()) {
			for (Subject s : subjects) {
				s.onNext(content);
			}
		}
	}

	public static class ResultHolder<T>{
		public List<T> items = null;
		public String message = null;
	}
}
