// Stand-in for the client's Item: a stack in the inventory or in an equipment slot.
package net.runelite.api;

import standin.Entity;

public class Item extends Entity
{
	public int quantity = 1;
	public int slot;

	public Item(int id, int quantity)
	{
		super(id, null);
		this.quantity = quantity;
	}

	public int getQuantity()
	{
		return quantity;
	}

	public int getSlot()
	{
		return slot;
	}

	public ItemComposition getComposition()
	{
		return () -> name;
	}

	public void useOn(Item target)
	{
		record("use on " + target);
	}

	@Override
	protected String kind()
	{
		return "item";
	}
}
