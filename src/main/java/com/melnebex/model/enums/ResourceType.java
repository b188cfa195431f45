package com.melnebex.model.enums;

/**
 * Resource type names as Resources.getIdentifier expects them.
 */
public enum ResourceType {
    STRING("string");

    public final String type;

    ResourceType(String type) {
        this.type = type;
    }
}
