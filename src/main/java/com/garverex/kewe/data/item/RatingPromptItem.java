package com.garverex.kewe.data.item;

/**
 * List item that encapsulates the Rate prompt.
 */
public class RatingPromptItem extends PromptItem {
}
