package com.galnovel.fortunexinwen;

/**
 * What the category strip tells its screen: the selected category's name and a change of category.
 */
public interface XinWenLeiBieHandler {

	void updateTitle(String text);

	void changeLeibie(int leibieId);
}
