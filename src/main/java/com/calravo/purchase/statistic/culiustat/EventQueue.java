/*
 * A thread-safe FIFO of StatisEvents built on ConcurrentLinkedQueue. CalravoStat enqueues and
 * SessionManager dequeues; dequeue returns null when the queue is empty.
 */
package com.calravo.purchase.statistic.culiustat;

import com.calravo.purchase.statistic.culiustat.model.StatisEvent;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class EventQueue {
	private Queue<StatisEvent> queue;

	public EventQueue() {
		queue = new ConcurrentLinkedQueue<StatisEvent>();
	}

	public boolean enqueue(StatisEvent e) {
		return queue.offer(e);
	}

	public StatisEvent dequeue() {
		return queue.poll();
	}

	public int size() {
		return queue.size();
	}
}
