// Stand-in for coreprogress (io.github.lizhangqu.coreprogress): progress callbacks the caller delivers on the main thread.
package io.github.lizhangqu.coreprogress;

public abstract class ProgressUIListener {

    public abstract void onUIProgressChanged(long numBytes, long totalBytes, float percent, float speed);

    public abstract void onUIProgressFinish();
}
