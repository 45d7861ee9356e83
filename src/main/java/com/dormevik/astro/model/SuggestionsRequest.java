/*
 * Carries a feedback message and a contact for the reply, both as plain text set by the caller,
 * with no length or format check.
 */
package com.dormevik.astro.model;

import java.io.Serializable;

/**
 * Body of publishSuggestions.
 */
public class SuggestionsRequest implements Serializable {

    private String contact;
    private String content;

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
