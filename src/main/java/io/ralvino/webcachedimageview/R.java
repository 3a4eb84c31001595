package io.ralvino.webcachedimageview;

public final class R {

    public static final class attr {
        public static final int cache_mode = 2130771968;
        public static final int memoryPercentToUse = 2130771969;
    }

    public static final class id {
        public static final int disk = 2130968578;
        public static final int memory = 2130968577;
        public static final int no_cache = 2130968576;
    }

    public static final class styleable {
        public static final int WebCachedImageView_cache_mode = 0;
        public static final int WebCachedImageView_memoryPercentToUse = 1;
        public static final int[] WebCachedImageView = {R.attr.cache_mode, R.attr.memoryPercentToUse};
    }
}
