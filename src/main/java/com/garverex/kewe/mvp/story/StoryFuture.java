package com.garverex.kewe.mvp.story;

import com.garverex.kewe.data.entity.Story;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Future that blocks until a story result is delivered or it is cancelled.
 */
public class StoryFuture implements Future<Story> {
	/**
	 * result is written before the latch opens, so a get() released by onStoryResult sees it.
	 */
	private volatile Story result = null;
	private volatile boolean cancelled = false;
	private final CountDownLatch countDownLatch = new CountDownLatch(1);

	@Override
	public boolean cancel(boolean mayInterruptIfRunning) {
		// Cancelling opens the latch, so a waiting get() returns with whatever result is set,
		// possibly null.
		if (isDone()) return false;
		countDownLatch.countDown();
		cancelled = true;
		return true;
	}

	@Override
	public Story get() throws InterruptedException, ExecutionException {
		countDownLatch.await();
		return result;
	}

	@Override
	public Story get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
		// Returns once the latch opens, or throws TimeoutException if the time runs out first.
		// The result is null if none was delivered.
		if (!countDownLatch.await(timeout, unit)) throw new TimeoutException();
		return result;
	}

	@Override
	public boolean isCancelled() {
		return cancelled;
	}

	@Override
	public boolean isDone() {
		return countDownLatch.getCount() == 0;
	}

    /**
     * Only the first call opens the latch. A later call still replaces the stored result.
     */
    public void onStoryResult(Story result) {
		this.result = result;
		countDownLatch.countDown();
	}
}
