// Stand-in for the download library: the settings of one download, handed back with every callback.
package com.download.library;

import java.io.File;

public class Extra {
    protected String mUrl;
    protected File mTarget;
    protected boolean mUniquePath = true;
    protected boolean mForceDownload;
}
