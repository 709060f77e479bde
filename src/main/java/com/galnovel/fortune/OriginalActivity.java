package com.galnovel.fortune;

import com.galnovel.fortune.beans.OriginalBean;

/**
 * A lookup screen: the lookup tasks hand it their result.
 */
public interface OriginalActivity {
	void updateContent(OriginalBean bean);
}
