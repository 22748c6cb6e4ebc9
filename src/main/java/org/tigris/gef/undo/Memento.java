package org.tigris.gef.undo;

public abstract class Memento {

	// is this memento the start of a memento chain?
	boolean startChain;
	
	protected boolean isStartChain(){
		return startChain;
	}
	
	/**
	 * should change state to previous state
	 */
	public abstract void undo();
	
	/**
	 * should redo the changes done by undo
	 */
	public abstract void redo();
	
	/**
	 * dispose this memento and release all resources
	 */
	public void dispose(){
		// to override if needed
	}
	
	@Override
    public String toString(){
		// A leading '*' marks the first memento of a chain and a space marks the rest, which keeps
		// names aligned in listings.
		return (isStartChain() ? "*":" ") + getClass().getName();
	}
}
