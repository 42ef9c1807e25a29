/*
 * Singly linked first-in first-out queue: enqueue links a node after tail, dequeue takes from
 * head, and size counts the items held.
 */
package unnamed;

public class Queue {
	
	private class QueueNode {
		public Object value;
		public QueueNode next;
	}
	
	public QueueNode head;
	public QueueNode tail;
	public int size = 0;
	
	public void enqueue(Object value) {
		QueueNode node =  new QueueNode();
		node.value = value;
		node.next = null;
		if (this.tail != null) {
			this.tail.next = node;
		}
		this.tail = node;
		if (this.head == null) {
			this.head = this.tail;
		}
		this.size++;
	}
	
	/**
	 * Precondition: the queue is not empty; with a null head this throws NullPointerException.
	 */
	public Object dequeue() {
		Object result = this.head.value;
		this.head = this.head.next;
		this.size--;
		return result;
	}
	
	public boolean isEmpty() {
		return this.size == 0;
	}
}
