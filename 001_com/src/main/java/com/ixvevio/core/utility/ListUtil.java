/*
 * Static query helpers over java.util.List that walk the list by index with get(i). The OrDefault
 * variants return null when nothing matches, and the throwing variants wrap them, so a matching
 * null element cannot be told apart from no match. Filters and projections can either append into
 * a list the caller supplies or return a new ArrayList.
 */
package com.ixvevio.core.utility;

import com.ixvevio.core.common.Func1;
import com.ixvevio.core.common.Predicate;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("WeakerAccess, unused")
public class ListUtil {

	/**
	 * Appends one projected value per source element, in source order, to destination, and keeps
	 * whatever destination already holds.
	 */
	public static <T, TResult> void select(final List<TResult> destination, List<T> source, final Func1<T, TResult> selector) {
		for (int i = 0, n = source.size(); i < n; i++) {
			destination.add(selector.func(source.get(i)));
		}
	}

	public static <T, TResult> List<TResult> select(List<T> source, final Func1<T, TResult> selector) {
		// Capacity is preset to the source size because the projection yields exactly one result
		// per element.
		ArrayList<TResult> result = new ArrayList<>(source.size());
		select(result, source, selector);
		return result;
	}

	/**
	 * Throws UnsupportedOperationException on an empty list, and also when the first element is
	 * itself null, because emptiness is detected through the null that firstOrDefault returns.
	 */
	public static <T> T first(List<T> items) {
		T result = firstOrDefault(items);

		if (result == null) {
			throw new UnsupportedOperationException("There is no match");
		}

		return result;
	}

	public static <T> T first(List<T> items, Predicate<T> predicate) {
		T result = firstOrDefault(items, predicate);

		if (result == null) {
			throw new UnsupportedOperationException("There is no match");
		}

		return result;
	}

	public static <T> T firstOrDefault(List<T> items) {
		if (items.isEmpty()) {
			return null;
		}
		return items.get(0);
	}

	/**
	 * Scans front to back and stops at the first element the predicate accepts.
	 */
	public static <T> T firstOrDefault(List<T> items, Predicate<T> predicate) {
		for (int i = 0, n = items.size(); i < n; i++) {
			T item = items.get(i);
			if (predicate.select(item)) {
				return item;
			}
		}
		return null;
	}

	public static <T> boolean isNullOrEmpty(List<T> items) {
		return items == null || items.isEmpty();
	}

	public static <T> T last(List<T> items) {
		T result = lastOrDefault(items);

		if (result == null) {
			throw new UnsupportedOperationException("There is no match");
		}

		return result;
	}

	public static <T> T last(List<T> items, Predicate<T> predicate) {
		T result = lastOrDefault(items, predicate);

		if (result == null) {
			throw new UnsupportedOperationException("There is no match");
		}

		return result;
	}

	public static <T> T lastOrDefault(List<T> items) {
		int index = items.size();
		if (index == 0) {
			return null;
		}
		return items.get(index - 1);
	}

	/**
	 * Scans from the end, so for [1, 4, 6] with an even-number predicate it returns 6, not 4.
	 */
	public static <T> T lastOrDefault(List<T> items, Predicate<T> predicate) {
		for (int i = items.size() - 1; i >= 0; i--) {
			T item = items.get(i);
			if (predicate.select(item)) {
				return item;
			}
		}
		return null;
	}

	/**
	 * An empty list yields true because no element can fail the predicate; any yields false in the
	 * same case.
	 */
	public static <T> boolean all(List<T> items, Predicate<T> predicate) {
		for (int i = 0, n = items.size(); i < n; i++) {
			if (!predicate.select(items.get(i))) {
				return false;
			}
		}
		return true;
	}

	public static <T> boolean any(List<T> items, Predicate<T> predicate) {
		for (int i = 0, n = items.size(); i < n; i++) {
			if (predicate.select(items.get(i))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Appends matches to destination without clearing it first.
	 */
	public static <T> void where(List<T> destination, List<T> source, Predicate<T> predicate) {
		for (int i = 0, n = source.size(); i < n; i++) {
			T t = source.get(i);
			if (predicate.select(t))
				destination.add(t);
		}
	}

	public static <T> List<T> where(List<T> source, Predicate<T> predicate) {
		ArrayList<T> result = new ArrayList<>();
		where(result, source, predicate);
		return result;
	}

	public static <T> T single(List<T> items, Predicate<T> predicate) {
		T result = singleOrDefault(items, predicate);

		if (result == null) {
			throw new UnsupportedOperationException("There is no match");
		}

		return result;
	}

	/**
	 * Keeps scanning after the first match so that a second match can be detected. Two non-null
	 * matches throw, and no match returns null. A matching null element leaves stored null, so it
	 * neither trips the duplicate check nor changes the result.
	 */
	public static <T> T singleOrDefault(List<T> items, Predicate<T> predicate) {
		T stored = null;
		for (int i = 0, n = items.size(); i < n; i++) {
			T item = items.get(i);
			if (predicate.select(item)) {
				if (stored != null) {
					throw new UnsupportedOperationException("There is more than on element");
				}
				stored = item;
			}
		}
		return stored;
	}

	public static <T> int count(List<T> items, Predicate<T> predicate) {
		int count = 0;
		for (int i = 0, n = items.size(); i < n; i++) {
			if (predicate.select(items.get(i))) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Compares by reference (==), not equals, so an equal but distinct object is not found.
	 */
	public static <T> boolean containsExact(List<T> list, T instance) {
		for (int i = 0, n = list.size(); i < n; i++) {
			if (list.get(i) == instance) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Adds the instance only when that exact object is not already present; the check is a linear
	 * scan.
	 */
	public static <T> void safeAddExact(List<T> list, T instance) {
		if (!containsExact(list, instance)) {
			list.add(instance);
		}
	}

}
