package com.melnebex.authentication.cgu;

/**
 * Reply to the terms call: whether the asked version is the latest, else the latest text.
 */
public class CguResponse {

    private boolean uptodate;
    private String content;

    public boolean isUptodate() {
        return uptodate;
    }

    public String getContent() {
        return content;
    }
}
