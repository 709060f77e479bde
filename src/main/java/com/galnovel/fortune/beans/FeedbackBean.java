/*
 * Carries the content and email of one feedback message as public fields with matching accessors,
 * and implementing Serializable lets it go through Java object serialization.
 */
package com.galnovel.fortune.beans;

import java.io.Serializable;

public class FeedbackBean implements Serializable {
	public String content;

	public String email;

	public String getContent() {
		return content;
	}

	public String getEmail() {
		return email;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setEmail(String email) {
		this.email = email;
	}

}
