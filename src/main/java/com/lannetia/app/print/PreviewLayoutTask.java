package com.lannetia.app.print;

final class PreviewLayoutTask implements Runnable {
	// renders the preview when run
	
	PreviewLayoutTask(PrintPreview p) {
		preview = p;
	}

	private PrintPreview preview;

	public final void run() {
		// This runs the preview render when the task is executed.
		preview.renderPreview();
	}
}
