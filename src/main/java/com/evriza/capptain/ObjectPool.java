package com.evriza.capptain;

import java.util.LinkedList;

/**
 * Thread safe pool of packets.
 */
public final class ObjectPool
{
	//***************************************************************************
	// Members
	//***************************************************************************
    private PoolOwner owner;
    private LinkedList items;
    private PoolFilter filter;
    private boolean closed = false;

	//***************************************************************************
	// Construction
	//***************************************************************************
	protected ObjectPool(PoolOwner owner, PoolFilter filter)
	{
        this.owner = owner;
        this.filter = filter;
        this.items = new LinkedList();
	}

	//***************************************************************************
	// Methods
	//***************************************************************************
	/**
	 * Return pool to the owner, only the first call has an effect.
	 */
	public final void release()
	{
		// closed is set before calling the owner, so repeated or re-entrant calls return at once.
		if (!closed)
		{
			closed = true;
			owner.releasePool(this);
		}
	}

	/**
	 * Get an object from pool. If pool is empty,
	 * wait up to timeout milliseconds for another thread to add an object.
	 * Can return null if no object is available.
	 */
	public final synchronized Packet obtain(long timeout)
	{	
		Packet obj;
		if (!items.isEmpty()) {
			// Items are added at the front and taken from the back, so the oldest is handed out
			// first.
			obj = (Packet)items.removeLast();
			
		} else {
			//empty list, must wait
			long currentTime = System.currentTimeMillis();

			try {
				long oldtime = currentTime;
				// The wait restarts with whatever time remains. For example, a 500 ms timeout with
				// a wake after 200 ms waits again for up to 300 ms. A timeout of 0 or less skips
				// waiting.
				while (items.isEmpty() && timeout > 0)
				{
					wait(timeout);
					currentTime = System.currentTimeMillis();
					timeout -= (currentTime - oldtime);
					oldtime = currentTime;
				}

			} catch (InterruptedException e) {
			}

			// After an interrupt or timeout, the result is null if still empty.
			obj = (items.isEmpty()) ? null : (Packet)items.removeLast();
		}
		return obj;
	}

	/**
	 * Used by owner to add an object to pool.
	 */
    protected final synchronized void returnItem(Packet p) {
        // Null and filter-rejected packets are dropped silently. At 65536 items the oldest, at the
        // back, is removed first, so the size never grows past that.
        if (p != null) {
        	//check package before adding it
            if (this.filter != null && !this.filter.accept(p)) return;
                      
            //check full pool
            if (this.items.size()==65536) {
                //drop oldest packet
            	this.items.removeLast();
        	
            } 
            this.items.addFirst(p);
            // Wakes every waiting obtain; only those that find an item get one.
            notifyAll();
        }
    }
}
