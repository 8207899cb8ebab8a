package app.cyrimex;

public final class PageRunnable
implements Runnable {

	public final LinkHandler pageView;
	public final boolean flag;
	public final int mode;

	public PageRunnable(LinkHandler pageView, boolean flag, int n) {
		this.mode = n;
		this.pageView = pageView;
		this.flag = flag;
	}

	@Override
	public void run() {
		int type = this.mode;
		// Mode 0 applies the update and any other mode clears it. Both pass flag through.
		switch (type) {
		default: {
			PageUpdater.clearUpdate(this.pageView, this.flag);
			return;
		}
		case 0:
			break;
		}
		PageUpdater.applyUpdate(this.pageView, this.flag);
	}
}
