package com.ixvevio.charting.model;

import com.ixvevio.charting.utility.Predicates;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.core.common.Predicate;
import com.ixvevio.core.observable.CollectionChangedEventArgs;
import com.ixvevio.core.observable.ICollectionObserver;
import com.ixvevio.core.observable.ObservableCollection;
import com.ixvevio.core.utility.ListUtil;

import java.util.Collection;
import java.util.List;
import java.util.Objects;

/**
 * Represents named/identified collection of {@link IAxis} objects.
 *
 */
public class AxisCollection extends ObservableCollection<IAxis> {

    public AxisCollection()
	{
		super();

        initObserver();
	}

    public AxisCollection(Collection<? extends IAxis> collection)
	{
		super(collection);

        initObserver();
	}

    /**
     * Keeps exactly one primary axis: a primary axis among the added items wins, else the existing
     * primary stays, else the first axis is promoted. Every other axis is then cleared.
     */
    private final ICollectionObserver<IAxis> collectionObserver = new ICollectionObserver<IAxis>() {
        @Override
        public void onCollectionChanged(ObservableCollection<IAxis> rSender, CollectionChangedEventArgs<IAxis> e) throws Exception {
            IAxis primaryAxis = null;

            List<IAxis> newItems = e.getNewItems();

            if (newItems != null) {
                primaryAxis = ListUtil.firstOrDefault(newItems, Predicates.PRIMARY_AXIS_PREDICATE);
            }

            // If there's no primary axis, get the original primary axis
            // Otherwise get the first axis in the collection
            if (primaryAxis == null) {
                primaryAxis = getPrimaryAxis();

                if (primaryAxis == null) {
                    primaryAxis = ListUtil.firstOrDefault(rSender);

                    if (primaryAxis != null) {
                        primaryAxis.setIsPrimaryAxis(true);
                    }
                }
            }

            // Runs on every change, including removals, so a removed primary is replaced by the
            // first remaining axis.
            for (IAxis axis : rSender) {
                if (axis != primaryAxis) {
                    axis.setIsPrimaryAxis(false);
                }
            }
        }
    };

    private void initObserver() {
        // Removing first keeps the observer from being registered twice.
        removeObserver(collectionObserver);
        addObserver(collectionObserver);

        // Axes passed to the constructor do not raise a change event, so a primary is chosen here
        // when none of them is marked primary.
        IAxis primaryAxis = ListUtil.firstOrDefault(this);
        if(!hasPrimaryAxis() && primaryAxis != null)
        {
            primaryAxis.setIsPrimaryAxis(true);
        }
    }

	/**
	 * Gets the axis in this collection by it's ID or null if not found
	 * 
	 * @param axisId the axis id
	 * @return the axis or null
	 * @throws UnsupportedOperationException if more than one axis exist with the specified id
	 */
	public IAxis getAxisById(final String axisId)
	{
        // singleOrDefault throws when more than one axis has the id; the exception is rethrown
        // with a message naming the id.
        try {
            return ListUtil.singleOrDefault(this, new Predicate() {
                @Override
                public boolean select(Object axis) {
                    return Objects.equals(((IAxis)axis).getAxisId(), axisId);
                }
            });
        } catch (UnsupportedOperationException ex) {
            // convert to right message.
            String axisIdAsString = Objects.toString(axisId);
            throw new UnsupportedOperationException(String.format("AxisCollection.getAxisById('%s') returned more than one axis with the ID=%s. Please check you have assigned correct axis Ids when you have multiple axes in IxveVio", axisIdAsString, axisIdAsString));
        }
	}

    public final IAxis getDefault()
    {
        // The size check returns null on an empty collection without a lookup; a missing default
        // id also gives null, not an exception.
        return this.size() > 0 ? getAxisById("DefaultAxisId", false) : null;
    }

    protected final IAxis getPrimaryAxis() {
        return ListUtil.firstOrDefault(this, Predicates.PRIMARY_AXIS_PREDICATE);
    }

    protected final boolean hasPrimaryAxis() {
        return ListUtil.any(this, Predicates.PRIMARY_AXIS_PREDICATE);
    }

	/**
	 * Gets the axis in this collection by it's ID or null if not found
	 * 
	 * @param axisId -the axis id
     * @param throwIfMissing -if true, throws {@link UnsupportedOperationException} when axis is missing. if false returns null.
	 * @return the axis or null
	 * @throws UnsupportedOperationException if more than one axis exist with the specified id, or if axis is missing and throwIfMissing is true
	 */
	public IAxis getAxisById(final String axisId, boolean throwIfMissing)
	{
        IAxis axis = getAxisById(axisId);
        if (throwIfMissing && axis == null) {
            // convert to right message.
            String axisIdAsString = Objects.toString(axisId);
            throw new UnsupportedOperationException(String.format("AxisCollection.getAxisById('%s') returned no axis with ID=%s. Please check you have added an axis with this Id to the AxisCollection", axisIdAsString, axisIdAsString));
        }

        return axis;
	}
}
