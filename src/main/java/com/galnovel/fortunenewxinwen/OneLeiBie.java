package com.galnovel.fortunenewxinwen;

/**
 * One news category of the strip. Ids: -1 all, -2 favourites.
 */
public class OneLeiBie {

	public int leibieid;
	public String name = "";
	public boolean isSelected = false;

	@Override
	public boolean equals(Object o) {
		return o instanceof OneLeiBie && ((OneLeiBie) o).leibieid == leibieid;
	}

	@Override
	public int hashCode() {
		return leibieid;
	}
}
