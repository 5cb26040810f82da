/*
 * Holds a list of deployments, each read for a product version, a software component version and
 * an instance. It hands out inner iterators that return only the first deployment for each
 * distinct key, which is a product version, a software component version or an instance. All of
 * them share this object's list. The getDeploymentsBy methods record their new iterator as
 * currIterator, which getCurrObject and getCurrIndex read. The ForCurrent methods use that
 * iterator's current deployment as a filter for a new iterator, so they need a getDeploymentsBy
 * call and at least one next() first.
 */
package com.sap.sup.admin.sldsupplier.sc;

import com.sap.sup.admin.sldsupplier.data.model.sc.meta.xml.Instance;
import com.sap.sup.admin.sldsupplier.data.model.sc.meta.xml.ProductSoftwareComponentDeployment;
import com.sap.sup.admin.sldsupplier.data.model.sc.meta.xml.ProductVersion;
import com.sap.sup.admin.sldsupplier.data.model.sc.meta.xml.SoftwareComponentVersion;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

public class ProductSoftwareComponentDeployments implements Serializable {
	private static final long serialVersionUID = -519549179209709895L;
	private List deployments;

	/**
	 * This field is not serialized, so after deserialization it is null until a getDeploymentsBy
	 * method is called again.
	 */
	private transient ProductSoftwareComponentDeploymentIterator currIterator;

	public ProductSoftwareComponentDeployments(List deployments) {
		this.deployments = deployments;
	}

	/**
	 * Empties the shared list, so any iterator over it finds nothing more after reset.
	 */
	public void clear() {
		if (deployments != null) {
			deployments.clear();
		}
		if (currIterator != null) {
			currIterator.clear();
			currIterator = null;
		}
	}

	public String toString() {
		return toLongString();
	}

	/**
	 * Shows only the list size, for example "{3}" for three deployments, or "{}" when the list is
	 * null.
	 */
	public String toShortString() {
		StringBuffer sb = new StringBuffer();
		sb.append("{");
		if (deployments != null) {
			sb.append(deployments.size());
		}
		sb.append("}");
		return sb.toString();
	}

	/**
	 * Same as toShortString with the class name in front, for example
	 * "ProductSoftwareComponentDeployments{3}".
	 */
	public String toLongString() {
		StringBuffer sb = new StringBuffer("ProductSoftwareComponentDeployments");
		sb.append("{");
		if (deployments != null) {
			sb.append(deployments.size());
		}
		sb.append("}");
		return sb.toString();
	}

	/**
	 * Returns the list that the iterators scan, not a copy.
	 */
	public List getDeployments() {
		return deployments;
	}

	/**
	 * Throws before any getDeploymentsBy call, and returns null after such a call until its first
	 * next().
	 */
	public ProductSoftwareComponentDeployment getCurrObject() {
		if (currIterator == null) {
			throw new NullPointerException("No current ProductSoftwareComponentDeployment object");
		}
		return currIterator.getCurrObject();
	}

	public int getCurrIndex() {
		if (currIterator == null) {
			throw new NullPointerException("No current ProductSoftwareComponentDeployment object");
		}
		return currIterator.getCurrIndex();
	}

	/**
	 * Each call replaces currIterator, so the current object then comes from the newest top-level
	 * iterator.
	 */
	public Iterator getDeploymentsByProductVersions() {
		ProductVersionIterator result = new ProductVersionIterator();
		currIterator = result;
		return result;
	}

	public Iterator getDeploymentsBySoftwareComponentVersions() {
		SoftwareComponentVersionIterator result = new SoftwareComponentVersionIterator();
		currIterator = result;
		return result;
	}

	public Iterator getDeploymentsByInstances() {
		InstanceIterator result = new InstanceIterator();
		currIterator = result;
		return result;
	}

	// Returns an Iterator over the SoftwareComponentVersion in this
	// collection for the current ProductVersion, i.e. the product version of
	// the current ProductSoftwareComponentDeployment object
	public Iterator getSoftwareComponentVersionForCurrentProductVersion() {
		ProductSoftwareComponentDeployment currObject = getCurrObject();
		ProductVersion productVersion = currObject.getProductVersion();
		// The filtered iterator is not stored as currIterator, so iterating it leaves the outer
		// iterator's current deployment in place.
		return new SoftwareComponentVersionIterator(productVersion);
	}

	/**
	 * Needs the current deployment in the same way; the result holds one deployment per product
	 * version that occurs with this software component version.
	 */
	public Iterator getProductVersionsForCurrentSoftwareComponentVersion() {
		ProductSoftwareComponentDeployment currObject = getCurrObject();
		SoftwareComponentVersion currentSoftwareComponentVersion = currObject.getSoftwareComponentVersion();
		return new ProductVersionIterator(currentSoftwareComponentVersion);
	}

	/**
	 * Returns one deployment per distinct instance among those with the current product version.
	 */
	public Iterator getInstancesForCurrentProductVersion() {
		ProductSoftwareComponentDeployment currObject = getCurrObject();
		ProductVersion productVersion = currObject.getProductVersion();
		return new InstanceIterator(productVersion);
	}

	/**
	 * Key is the product version; with a filter, only deployments whose software component version
	 * equals the filter count.
	 */
	public class ProductVersionIterator extends BaseProductSoftwareComponentDeploymentsIterator {
		protected SoftwareComponentVersion softwareComponentVersionFilter;

		public ProductVersionIterator() {
			super(ProductSoftwareComponentDeployments.this.deployments);
		}

		public ProductVersionIterator(SoftwareComponentVersion softwareComponentVersionFilter) {
			super(ProductSoftwareComponentDeployments.this.deployments);
			this.softwareComponentVersionFilter = softwareComponentVersionFilter;
		}

		/**
		 * Reads nextObject instead of the argument; the base next() passes nextObject, so both
		 * refer to the same deployment.
		 */
		protected void addToTopObjects(ProductSoftwareComponentDeployment next) {
			ProductVersion productVersion = nextObject.getProductVersion();
			topObjects.add(productVersion);
		}

		/**
		 * The filter is checked before the seen-key check, and keys are compared with equals and
		 * hashCode through the HashSet. For [(PV1,SC1),(PV1,SC2),(PV2,SC1)] it yields the first
		 * and third; with filter SC2 it yields only the second.
		 */
		protected ProductSoftwareComponentDeployment getNext() {
			ProductSoftwareComponentDeployment next;
			ProductVersion productVersion;
			ProductSoftwareComponentDeployment result = null;
			SoftwareComponentVersion softwareComponentVersion;

			while (deploymentsIter.hasNext()) {
				next = (ProductSoftwareComponentDeployment) deploymentsIter.next();
				productVersion = next.getProductVersion();
				if (softwareComponentVersionFilter != null) {
					softwareComponentVersion = next.getSoftwareComponentVersion();
					if (!softwareComponentVersionFilter.equals(softwareComponentVersion)) {
						continue;
					}
				}
				if (topObjects.contains(productVersion)) {
					continue;
				} else {
					result = next;
					break;
				}
			}
			return result;
		}
	}

	/**
	 * Key is the software component version, optionally limited to one product version.
	 */
	public class SoftwareComponentVersionIterator extends BaseProductSoftwareComponentDeploymentsIterator {
		protected ProductVersion productFilter;

		public SoftwareComponentVersionIterator() {
			super(ProductSoftwareComponentDeployments.this.deployments);
		}

		public SoftwareComponentVersionIterator(ProductVersion productFilter) {
			super(ProductSoftwareComponentDeployments.this.deployments);
			this.productFilter = productFilter;
		}

		protected void addToTopObjects(ProductSoftwareComponentDeployment next) {
			SoftwareComponentVersion top = next.getSoftwareComponentVersion();
			topObjects.add(top);
		}

		/**
		 * For [(PV1,SC1),(PV1,SC2),(PV2,SC1)] it yields the first two; with filter PV2 it yields
		 * only the third.
		 */
		protected ProductSoftwareComponentDeployment getNext() {
			ProductSoftwareComponentDeployment next;
			SoftwareComponentVersion softwareComponentVersion;
			ProductSoftwareComponentDeployment result = null;
			ProductVersion productVersion;

			while (deploymentsIter.hasNext()) {
				next = (ProductSoftwareComponentDeployment) deploymentsIter.next();
				softwareComponentVersion = next.getSoftwareComponentVersion();
				if (productFilter != null) {
					productVersion = next.getProductVersion();
					if (!productFilter.equals(productVersion)) {
						continue;
					}
				}
				if (topObjects.contains(softwareComponentVersion)) {
					continue;
				} else {
					result = next;
					break;
				}
			}
			return result;
		}
	}

	/**
	 * Key is the instance, optionally limited to one product version.
	 */
	public class InstanceIterator extends BaseProductSoftwareComponentDeploymentsIterator {
		protected ProductVersion productFilter;

		public InstanceIterator() {
			super(ProductSoftwareComponentDeployments.this.deployments);
		}

		public InstanceIterator(ProductVersion productFilter) {
			super(ProductSoftwareComponentDeployments.this.deployments);
			this.productFilter = productFilter;
		}

		protected void addToTopObjects(ProductSoftwareComponentDeployment next) {
			Instance top = next.getInstance();
			topObjects.add(top);
		}

		/**
		 * A deployment is skipped when its product version differs from the filter or its instance
		 * was already returned; a null instance is also a key, so it counts once.
		 */
		protected ProductSoftwareComponentDeployment getNext() {
			ProductSoftwareComponentDeployment next;
			Instance instance;
			ProductSoftwareComponentDeployment result = null;
			ProductVersion productVersion;

			while (deploymentsIter.hasNext()) {
				next = (ProductSoftwareComponentDeployment) deploymentsIter.next();
				instance = next.getInstance();
				if (productFilter != null) {
					productVersion = next.getProductVersion();
					if (!productFilter.equals(productVersion)) {
						continue;
					}
				}
				if (topObjects.contains(instance)) {
					continue;
				} else {
					result = next;
					break;
				}
			}
			return result;
		}
	}
}
