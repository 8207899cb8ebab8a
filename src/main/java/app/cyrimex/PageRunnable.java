/*
 * When run, passes handler and flag to PageUpdater.applyUpdate if mode is 0, and to
 * PageUpdater.clearUpdate for any other mode.
 */
package app.cyrimex;

public final class PageRunnable
implements Runnable {

	public final LinkHandler handler;
	public final boolean flag;
	public final int mode;

	public PageRunnable(LinkHandler handler, boolean flag, int mode) {
		this.mode = mode;
		this.handler = handler;
		this.flag = flag;
	}

	@Override
	public void run() {
		switch (this.mode) {
		default: {
			PageUpdater.clearUpdate(this.handler, this.flag);
			return;
		}
		case 0:
			break;
		}
		PageUpdater.applyUpdate(this.handler, this.flag);
	}
}
