/*
 * Represents one node in a tree of goods groups: each node lists its children in
 * shopGoodsgroupList and records its depth in levels. Whether a node is expanded is kept in
 * showChildren. Turning it off on a node turns it off on every descendant, and
 * getAllShowedChildren collects descendants by walking down only while each node's flag matches
 * the requested value. setChildrenLevel numbers only direct children, so a deep tree needs it
 * called parent first, one level at a time. Two nodes are equal only when they have the same
 * non-null id.
 */
package com.tortetec.entity;

import java.util.ArrayList;
import java.util.List;

public class GoodsGruops {
	private String name;
	private String id ;
	private String pids;
	private int levels;
	private List<GoodsGruops> shopGoodsgroupList;
	private String pid;
	private String sort;
	private String storeid;
	private boolean showChildren;

	/**
	 * Reads the argument, not this node. A null child list counts as a leaf because the getter
	 * substitutes an empty list.
	 */
	public boolean isLeast(GoodsGruops goodsGruops){
		return goodsGruops.getShopGoodsgroupList().size()<=0;
	}

	/**
	 * Builds a new list holding only the level-1 entries of the given list, in input order. The
	 * input list is not changed and this node's fields are not read.
	 */
	public List<GoodsGruops> setShowFirst(List<GoodsGruops> list){
		List<GoodsGruops> filteredList = new ArrayList<>();
		for (GoodsGruops goodsGruops : list) {
			if(goodsGruops.getLevels() == 1)
				filteredList.add(goodsGruops);
		}
		return filteredList;
	}

	@Override
	public boolean equals(Object obj) {
		// A null id on this node makes it unequal to every object, itself included.
		return GoodsGruops.class.isInstance(obj) && id != null && id.equals(((GoodsGruops) obj).id);
	}

	/**
	 * Example: a level-2 node sets each direct child to level 3, but grandchildren keep their old
	 * level until each child also calls this.
	 */
	public void setChildrenLevel(){
		if(shopGoodsgroupList!=null)
			for (GoodsGruops goodsGruops : shopGoodsgroupList) {
				goodsGruops.setLevels(levels + 1);
			}
	}

	public void setShowChildren(boolean showChildren) {
		this.showChildren = showChildren;
		if (!showChildren) {
			// Recurses through getChildren, so a null child list ends the walk instead of failing.
			for (GoodsGruops gruops : getChildren()) {
				gruops.setShowChildren(false);
			}
		}
	}

	public List<GoodsGruops> getChildren(){
		return shopGoodsgroupList == null?new ArrayList<GoodsGruops>():shopGoodsgroupList;
	}

	public List<GoodsGruops> getAllShowedChildren(boolean showChildren) {
		List<GoodsGruops> goodsgroups = new ArrayList<>();
		// Example: if this node and child A are true and child B is false, a call with true
		// returns A, B and A's children, but not B's. A node whose own flag differs returns an
		// empty list.
		if (this.showChildren == showChildren) {
			goodsgroups.addAll(getChildren());
			for (GoodsGruops goodsGruops : getChildren()) {
				goodsgroups.addAll(goodsGruops.getAllShowedChildren(showChildren));
			}
		}
		return goodsgroups;
	}

	public boolean isShowChildren() {
		return showChildren;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public String getStoreid() {
		return storeid;
	}

	public void setStoreid(String storeid) {
		this.storeid = storeid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPids() {
		return pids;
	}

	public void setPids(String pids) {
		this.pids = pids;
	}

	public int getLevels() {
		return levels;
	}

	public void setLevels(int levels) {
		this.levels = levels;
	}

	public List<GoodsGruops> getShopGoodsgroupList() {
		// On a null list this returns a new empty list that is not stored, so adding to it
		// attaches nothing; use setShopGoodsgroupList to attach children.
		return shopGoodsgroupList == null?new ArrayList<GoodsGruops>():shopGoodsgroupList;
	}

	public void setShopGoodsgroupList(List<GoodsGruops> shopGoodsgroupList) {
		this.shopGoodsgroupList = shopGoodsgroupList;
	}

}
