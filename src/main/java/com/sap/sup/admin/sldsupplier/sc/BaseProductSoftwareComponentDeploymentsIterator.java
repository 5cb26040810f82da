/*
 * Walks a list of deployments and returns only those whose key has not been returned yet.
 * Subclasses define the key through getNext, which scans deploymentsIter past deployments whose
 * key is already in topObjects, and through addToTopObjects, which records the key. hasNext
 * fetches ahead into nextObject, and next consumes that value, records its key and updates
 * currObject and currIndex. reset restarts the scan and forgets the seen keys, but leaves
 * currObject and currIndex as they were.
 */
package com.sap.sup.admin.sldsupplier.sc;

import com.sap.sup.admin.sldsupplier.data.model.sc.meta.xml.ProductSoftwareComponentDeployment;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;

public abstract class BaseProductSoftwareComponentDeploymentsIterator implements ProductSoftwareComponentDeploymentIterator {
	/**
	 * This is the caller's list object itself, stored as given, so clear() empties it for its
	 * owner too.
	 */
	protected List deployments;
	/**
	 * Holds a deployment fetched ahead by hasNext and not yet returned; null means nothing is
	 * fetched yet or the scan is over.
	 */
	protected ProductSoftwareComponentDeployment nextObject;
	/**
	 * Keys of deployments already returned by next; getNext compares each candidate's key with
	 * this set to skip repeats.
	 */
	protected Set topObjects;
	protected Iterator deploymentsIter;
	private ProductSoftwareComponentDeployment currObject;
	private int currIndex = 0;

	/**
	 * After this call deploymentsIter is null, so reset() must run before the iterator is used
	 * again.
	 */
	public void clear() {
		if (deployments != null) {
			deployments.clear();
		}
		if (topObjects != null) {
			topObjects.clear();
		}
		deploymentsIter = null;
		nextObject = null;
	}

	public void reset() {
		deploymentsIter = deployments.iterator();
		topObjects.clear();
		nextObject = null;
	}

	public BaseProductSoftwareComponentDeploymentsIterator(List deployments) {
		this.deployments = deployments;
		deploymentsIter = deployments.iterator();
		topObjects = new HashSet();
	}

	public void remove() {
		throw new UnsupportedOperationException("remove not implemented");
	}

	/**
	 * Caches the fetched deployment in nextObject, so calling hasNext several times does not move
	 * the scan forward.
	 */
	public boolean hasNext() {
		if (nextObject == null) {
			nextObject = getNext();
		}
		if (nextObject != null) {
			return true;
		} else {
			return false;
		}
	}

	public Object next() {
		if (nextObject == null) {
			nextObject = getNext();
		}
		if (nextObject == null) {
			throw new NoSuchElementException();
		}

		// The key is recorded only when a deployment is handed out, so a value fetched ahead by
		// hasNext does not yet block others with the same key.
		addToTopObjects(nextObject);

		currObject = nextObject;
		// Counts the deployments returned since construction; it starts at 0 and becomes 1 after
		// the first next(), and reset() does not set it back.
		currIndex++;
		nextObject = null;

		return currObject;
	}

	protected abstract void addToTopObjects(ProductSoftwareComponentDeployment next);

	protected abstract ProductSoftwareComponentDeployment getNext();

	public ProductSoftwareComponentDeployment getCurrObject() {
		return currObject;
	}

	public int getCurrIndex() {
		return currIndex;
	}
}
