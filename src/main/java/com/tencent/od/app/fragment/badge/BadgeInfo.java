/*
 * Holds one badge's id, level, name and picture id; equality compares only id and level, so two
 * entries that differ just in name or picture are equal.
 */
package com.tencent.od.app.fragment.badge;

public final class BadgeInfo
{
	private int badgeId;
	private int badgeLevel;
	String name;
    String picId;
    public BadgeInfo(int badgeId, int badgeLevel, String name, String picId)
    {
    	this.badgeId = badgeId;
    	this.badgeLevel = badgeLevel;
    	this.name = name;
    	this.picId = picId;
    }
    @Override
    public final boolean equals(Object o)
    {
    	if (o instanceof BadgeInfo)
    	{
    		BadgeInfo other = (BadgeInfo)o;
    		return this.badgeId == other.badgeId && this.badgeLevel == other.badgeLevel;
    	}
    	return false;
    }
}
