package com.garverex.kewe.data.item;

/**
 * List item that encapsulates a connect prompt.
 */
public class ConnectPromptItem extends PromptItem {
}
