// Stand-in for ly's BaseStickyBean: an item that names its sticky-header section.
package com.ly.library.stickyadpter;

public interface BaseStickyBean {
    String getStickyItem();
}
