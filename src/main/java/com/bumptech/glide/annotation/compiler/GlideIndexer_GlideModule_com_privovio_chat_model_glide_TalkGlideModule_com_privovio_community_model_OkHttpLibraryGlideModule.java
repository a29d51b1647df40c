/*
 * Declares an empty public class that has no fields, constructors or methods.
 */
package com.bumptech.glide.annotation.compiler;

public class GlideIndexer_GlideModule_com_privovio_chat_model_glide_TalkGlideModule_com_privovio_community_model_OkHttpLibraryGlideModule {
}
