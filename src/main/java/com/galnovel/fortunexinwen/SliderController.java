package com.galnovel.fortunexinwen;

/**
 * A parent slider that the category strip holds still while it is touched.
 */
public interface SliderController {

	void setSlideEnabled(boolean enabled);
}
