/*
 * Keeps two structures in step. keys lists each distinct key once, in group order. groups maps
 * each key to its values in insertion order. add creates a group the first time a key is seen, and
 * the index accessors go through keys, so sorting keys reorders the groups without touching their
 * contents.
 */
package com.renvarex.schoolconnect.utils.map;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 按键分组的列表: 每个值由 {@link KeySort} 算出它的键, 键相同的值放在同一组里。
 * 组按键第一次出现的顺序排列, 可用 {@link #sortKeyComparator(Comparator)} 重新排序。
 */
public class HashList<K, V> {

	private final KeySort<K, V> keySort;
	private final List<K> keys = new ArrayList<K>();
	private final Map<K, List<V>> groups = new HashMap<K, List<V>>();

	public HashList(KeySort<K, V> keySort) {
		this.keySort = keySort;
	}

	/**
	 * 把值加到它的键所在的组(没有就新建一组)
	 */
	public void add(V value) {
		K key = keySort.getKey(value);
		List<V> group = groups.get(key);
		if (group == null) {
			group = new ArrayList<V>();
			groups.put(key, group);
			keys.add(key);
		}
		// Duplicate values are kept: adding the same value twice lists it twice in its group.
		group.add(value);
	}

	/**
	 * 按键对组排序
	 */
	public void sortKeyComparator(Comparator<K> comparator) {
		// Only the key order changes; the values inside each group keep their insertion order.
		Collections.sort(keys, comparator);
	}

	/**
	 * 组数
	 */
	public int size() {
		return keys.size();
	}

	/**
	 * 第 index 组的值(返回的是组本身, 可以直接排序)
	 */
	public List<V> getValueListIndex(int index) {
		return groups.get(keys.get(index));
	}

	/**
	 * 第 group 组里的第 child 个值
	 */
	public V getValueIndex(int group, int child) {
		return getValueListIndex(group).get(child);
	}
}
