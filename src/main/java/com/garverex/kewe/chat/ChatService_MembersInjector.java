/*
 * A Dagger members injector that fills ChatService's two injected fields from providers. The
 * constructor and the create factory store one provider per field. injectMembers throws on a null
 * instance, then calls get on each provider once, assigning the chat manager before the auth
 * helper. The static inject methods each set a single field from the provider passed in and do not
 * check for null.
 */
package com.garverex.kewe.chat;

import com.garverex.kewe.auth.AuthHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChatService_MembersInjector implements MembersInjector<ChatService> {
  private final Provider<KeweChatManager> mChatManagerProvider;
  private final Provider<AuthHelper> mAuthHelperProvider;

  public ChatService_MembersInjector(
      Provider<KeweChatManager> mChatManagerProvider, Provider<AuthHelper> mAuthHelperProvider) {
    this.mChatManagerProvider = mChatManagerProvider;
    this.mAuthHelperProvider = mAuthHelperProvider;
  }

  public static MembersInjector<ChatService> create(
      Provider<KeweChatManager> mChatManagerProvider, Provider<AuthHelper> mAuthHelperProvider) {
    return new ChatService_MembersInjector(mChatManagerProvider, mAuthHelperProvider);
  }

  @Override
  public void injectMembers(ChatService instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mChatManager = mChatManagerProvider.get();
    instance.mAuthHelper = mAuthHelperProvider.get();
  }

  public static void injectMChatManager(
      ChatService instance, Provider<KeweChatManager> mChatManagerProvider) {
    instance.mChatManager = mChatManagerProvider.get();
  }

  public static void injectMAuthHelper(
      ChatService instance, Provider<AuthHelper> mAuthHelperProvider) {
    instance.mAuthHelper = mAuthHelperProvider.get();
  }
}
