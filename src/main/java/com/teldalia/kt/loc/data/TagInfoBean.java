package com.teldalia.kt.loc.data;

/** Tag information of the story screens; StoryPresenter declares a field of this type and reads nothing from it. */
public class TagInfoBean {
}
