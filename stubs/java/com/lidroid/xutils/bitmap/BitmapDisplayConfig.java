// Stand-in for xUtils 2's BitmapDisplayConfig: the display options the app hands to BitmapUtils (it sets none).
package com.lidroid.xutils.bitmap;

public class BitmapDisplayConfig {
}
