package com.garverex.kewe.data.item;

/**
 * List item that encapsulates the Pro prompt.
 */
public class ProPromptItem extends PromptItem {
}
