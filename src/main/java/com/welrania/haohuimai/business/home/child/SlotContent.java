package com.welrania.haohuimai.business.home.child;

/**
 * 同一个格子里的可以显示不同的内容
 * 这里单独抽出来，对同一个格子里的内容进行管理
 */
public interface SlotContent<T> {
	/**
	 * Whether the bound slot has content that can be shown and acted on.
	 */
	boolean isValid();
	String getSlotType();
	/**
	 * Fills the view from the slot's layout bean, called again each time the slot is rebound.
	 */
	void setData(T data);
	void setFocused(boolean focused);
}
