// Stand-in for the Mrsx config server: its result callback.
package com.mrsx.mrsxI;

public interface IMrsxNotifyListener {
	void onResult(int code, String data);
}
