/*
 * Uploads a story as a persistent, network-requiring background job and re-encodes videos with
 * FFmpeg first. onRun injects dependencies, then publish builds an Rx chain. In that chain a video
 * is scaled, cropped and optionally colour-filtered into a new file and given a JPEG thumbnail,
 * the media and overlays are posted to the API, and the local database rows are re-keyed to the
 * server's id. The subscriber posts a StoryPublishEvent on the main looper and hands the story, or
 * null on error, to a StoryFuture that onRun reads. A null result makes onRun throw so the queue
 * retries, and a cancelled job marks the stored story failed.
 */
package com.garverex.kewe.mvp.story;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.util.Log;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.j256.ormlite.dao.Dao;
import com.squareup.otto.Bus;
import com.garverex.kewe.KeweApplication;
import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.data.entity.Story;
import com.garverex.kewe.data.entity.StoryOverlay;
import com.garverex.kewe.data.response.StoryResponse;
import com.garverex.kewe.helper.StoryCacheHelper;
import com.garverex.kewe.net.ApiService;
import com.garverex.kewe.store.DatabaseHelper;
import com.garverex.kewe.util.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.lang3.ArrayUtils;

import retrofit.mime.TypedFile;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class PublishStoryJob extends Job {
	private static final String TAG = "PublishStoryJob";
	private static final int PRIORITY = 1;
	private static final int RETRY_LIMIT = 3;
	@Inject
	@Named("new")
	transient ApiService mApi;
	@Inject
	transient Bus mEventBus;
	@Inject
	transient DatabaseHelper mDatabaseHelper;
	@Inject
	transient StoryCacheHelper mStoryCacheHelper;
	@Inject
	transient AuthHelper mAuthHelper;
	private Story mStory;
	private int mFilter;
	private boolean mGrayscale;
	private transient Subscription mSubscription;

	public PublishStoryJob(Story story, int filter, boolean grayscale) {
		// The job carries the story id as a tag. Because it persists, only non-transient fields
		// (mStory, mFilter, mGrayscale) travel with the stored job; the injected fields are
		// transient and are injected again in onRun.
		super((new Params(PRIORITY)).requireNetwork().addTags(story.id).persist());
		mStory = story;
		mFilter = filter;
		mGrayscale = grayscale;
		Log.d(TAG, "constructor");
	}

	public void onAdded() {
		Log.d(TAG, "onAdded " + mStory.id);
	}

	public void onRun() throws Throwable {
		Log.d(TAG, "onRun " + mStory.id);
		((KeweApplication) this.getApplicationContext()).getComponent().inject(this);
		StoryFuture future = new StoryFuture();
		Log.d(TAG, "onRun before publish");
		publish(mStory, mFilter, mGrayscale, future);
		Log.d(TAG, "onRun after publish");
		// The result is filled by publish's subscriber through onStoryResult: the story on
		// success, null after any error anywhere in the chain.
		Story story = future.get();
		Log.d(TAG, "onRun finished " + (mStory != null));
		if (story == null) {
			// Throwing passes control to shouldReRunOnThrowable, which decides on the retry.
			throw new Exception("Story failed to publish");
		}
	}

	protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
		Log.d(TAG, throwable.toString());
		// Every throwable leads to a retry, with a delay that starts at one second and grows with
		// runCount. Once getRetryLimit is reached, the queue cancels the job and onCancel runs.
		return RetryConstraint.createExponentialBackoff(runCount, 1000L);
	}

	protected void onCancel(int cancelReason, @Nullable Throwable throwable) {
		Log.d(TAG, "onCancel");
		// A job cancelled before it ever ran has not been injected yet.
		((KeweApplication) this.getApplicationContext()).getComponent().inject(this);

		try {
			Dao storyDao = this.mDatabaseHelper.getStoryDao();
			// A SQLException is only logged, so in that case the stored row keeps its previous
			// pending and failed flags.
			mStory.failed = true;
			mStory.pending = false;
			storyDao.update(mStory);
		} catch (SQLException e) {
			ThrowableExtension.printStackTrace(e);
		}

	}

	private void publish(Story s, int filter, boolean grayscale, final StoryFuture future) {
		Log.d(TAG, "publishing story: " + s.id + "|" + s.path + "|type:" + s.type);
		// Captured before the map step replaces s.id with the server id, so the event can still
		// name the local id listeners know.
		final String originalId = s.id;
		// Kept so a failed run filters the original recording again, not the filtered output.
		final String originalPath = s.path;
		// Observable.just(s) means every step works on the same Story instance s. Because of
		// observeOn, the steps below run on the main thread.
		Observable observable = Observable.just(s).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).flatMap(new Func1<Story, Observable<Story>>() {
			public Observable<Story> call(final Story story) {
				return Observable.create(new Observable.OnSubscribe<Story>() {
					public void call(final Subscriber<? super Story> subscriber) {
						// For a video, the item is emitted only from the FFmpeg callbacks, so the
						// chain waits until the asynchronous encode finishes or fails.
						if (story.type == Story.Type.video) {
							PublishStoryJob.this.loadFFmpegAndFilter(story, filter, grayscale, new PublishStoryJob.VideoListener() {
								public void onSave(String path) {
									Log.d("PublishStoryJob", "onSave " + path);

									try {
										// From here s.path points at the re-encoded file, which is
										// what gets uploaded.
										story.path = path;
										// The thumbnail is taken from the re-encoded video. Its
										// IOException becomes a stream error, which the
										// subscriber's onError handles.
										PublishStoryJob.this.createVideoThumbnail(story);
										subscriber.onNext(story);
										subscriber.onCompleted();
									} catch (IOException e) {
										ThrowableExtension.printStackTrace(e);
										subscriber.onError(e);
									}

								}

								public void onError(Exception e) {
									subscriber.onError(e);
								}
							});
						} else {
							subscriber.onNext(story);
							subscriber.onCompleted();
						}

					}
				});
			}
		}).flatMap(new Func1<Story, Observable<StoryResponse>>() {
			public Observable<StoryResponse> call(final Story story) {
				File file = new File(story.path);
				TypedFile type_file = null;
				// A drawing, when present, is sent as a PNG alongside whatever media the type
				// selects.
				if (story.drawingImagePath != null) {
					type_file = new TypedFile("image/png", new File(story.drawingImagePath));
				}

				File thumbFile;
				TypedFile imageFile;
				TypedFile videoFile;
				TypedFile thumbnailFile;
				// An image sends a JPEG. A video sends an MP4 plus its JPEG thumbnail from
				// videoThumbPath. Any other type sends no media, only overlays and the drawing.
				switch (story.type) {
					case image:
						imageFile = new TypedFile("image/jpeg", file);
						videoFile = null;
						thumbnailFile = null;
						break;
					case video:
						thumbFile = new File(story.videoThumbPath);
						videoFile = new TypedFile("video/mp4", file);
						thumbnailFile = new TypedFile("image/jpeg", thumbFile);
						imageFile = null;
						break;
					default:
						imageFile = null;
						videoFile = null;
						thumbnailFile = null;
						break;
				}

				// Stickers are cleared from the overlays before upload
				List<StoryOverlay> overlays = new ArrayList<>();
				// The overlay objects are changed in place, so the stickers also disappear from
				// s.overlays; the new list holds the same objects, not copies.
				for (StoryOverlay overlay : story.overlays) {
					if (overlay.sticker != null) {
						overlay.sticker = null;
					}
					overlays.add(overlay);
				}
				return PublishStoryJob.this.mApi.createStory(imageFile, videoFile, thumbnailFile, overlays, type_file);
			}
		}).map(new Func1<StoryResponse, Story>() {
			public Story call(StoryResponse storyResponse) {
				try {
					Dao storyDao = PublishStoryJob.this.mDatabaseHelper.getStoryDao();
					Dao storyOverlayDao = PublishStoryJob.this.mDatabaseHelper.getStoryOverlayDao();
					String oldId = s.id;
					// updateId changes the row's primary key. The old id is kept first so that
					// overlay rows still pointing at it can be found and moved.
					storyDao.updateId(s, storyResponse.id);
					List overlays = storyOverlayDao.queryForEq("storyId", oldId);
					Iterator iterator = overlays.iterator();

					while(iterator.hasNext()) {
						StoryOverlay overlay = (StoryOverlay)iterator.next();
						overlay.storyId = storyResponse.id;
						storyOverlayDao.update(overlay);
					}

					// s.id changes only after the database re-key, so the update below targets the
					// row under its new key. For example, with local id "abc" and server id "123",
					// the row becomes 123, its overlays move from abc to 123, and then the URL and
					// flags are written to 123.
					s.id = storyResponse.id;
					s.url = storyResponse.url;
					s.videoThumbUrl = storyResponse.videoThumbUrl;
					s.pending = false;
					s.failed = false;
					storyDao.update(s);
				} catch (SQLException e) {
					ThrowableExtension.printStackTrace(e);
					// Rethrown unchecked so Rx routes the failure to the subscriber's onError.
					throw new RuntimeException(e);
				}

				return s;
			}
		});
		// An extra step runs only when the "story_save" preference is on; its emitted story is not
		// used, because onNext ignores items.
		if (this.mAuthHelper.getBooleanPreference("story_save")) {
			observable = observable.flatMap(new Func1<Story, Observable<Story>>() {
				public Observable<Story> call(Story story) {
					return PublishStoryJob.this.mStoryCacheHelper.saveStory(story);
				}
			});
		}

		this.mSubscription = observable.subscribe(new Subscriber<Story>() {
			public void onCompleted() {
				// The bus event is posted on the main looper, because Otto's default bus only
				// accepts main-thread posts. The same event is sent after a failed run, which leaves
				// the story's flags as they were: onCancel marks it failed after the last run.
				Handler h = new Handler(Looper.getMainLooper());
				h.post(new Runnable() {
					public void run() {
						PublishStoryJob.this.mEventBus.post(new StoryPublishEvent(s, originalId));
					}
				});
				// s now carries the server id, the URLs and cleared pending and failed flags.
				future.onStoryResult(s);
			}

			public void onError(Throwable e) {
				LogUtils.logException(e);
				s.path = originalPath;
				Handler handler = new Handler(Looper.getMainLooper());
				handler.post(new Runnable() {
					public void run() {
						PublishStoryJob.this.mEventBus.post(new StoryPublishEvent(s, originalId));
					}
				});
				// Null is the failure signal that makes onRun throw.
				future.onStoryResult(null);
			}

			// Items are ignored: completion or error alone decides the outcome, and s is the same
			// object the chain modified.
			public void onNext(Story story) {
			}
		});
	}

	/**
	 * A missing or empty file, or a frame that can't be read, leaves videoThumbPath as it was.
	 * Otherwise the frame at time 0 is saved as a quality-80 JPEG in a new temp file.
	 */
	private void createVideoThumbnail(Story story) throws IOException {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			Log.d(TAG, "createVideoThumbnail:" + story.path);
			File vidFile = new File(story.path);
			if (!vidFile.exists()) {
				Log.d(TAG, "Story file does not exist");
			} else if (vidFile.length() == 0L) {
				Log.d(TAG, "Story file is empty");
			} else {
				retriever.setDataSource(story.path);
				Bitmap bitmap = retriever.getFrameAtTime(0L, 2);
				if (bitmap != null) {
					Log.d(TAG, "createVideoThumbnail: " + story.path + " | thumbnail created? " + (bitmap != null));
					File thumbFile = File.createTempFile("thumb_", ".jpg");
					FileOutputStream out = new FileOutputStream(thumbFile);
					try {
						bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
						out.flush();
					} finally {
						out.close();
					}
					story.videoThumbPath = thumbFile.getPath();
				}

			}
		} finally {
			// Released in finally, so this also happens when setDataSource or frame extraction
			// throws.
			retriever.release();
		}
	}

	/**
	 * filterVideo runs only from loadBinary's onSuccess. The device version is read just for
	 * logging, and a failure to read it doesn't stop the load.
	 */
	private void loadFFmpegAndFilter(final Story s, final int filter, final boolean grayscale, final PublishStoryJob.VideoListener listener) {
		final FFmpeg ffmpeg = FFmpeg.getInstance(this.getApplicationContext());

		try {
			Log.d(TAG, "device version:" + ffmpeg.getDeviceFFmpegVersion());
		} catch (FFmpegCommandAlreadyRunningException e) {
			ThrowableExtension.printStackTrace(e);
		}

		try {
			ffmpeg.loadBinary(new LoadBinaryResponseHandler() {
				public void onStart() {
					Log.d(TAG, "loadBinary onStart");
				}

				public void onFailure() {
					Log.d(TAG, "loadBinary onFailure");
					listener.onError(new Exception("ffmpeg load failure"));
				}

				public void onSuccess() {
					Log.d(TAG, "loadBinary onSuccess");
					PublishStoryJob.this.filterVideo(ffmpeg, s, filter, grayscale, listener);
				}

				public void onFinish() {
					Log.d(TAG, "loadBinary onFinish");
				}
			});
		} catch (FFmpegNotSupportedException e) {
			listener.onError(e);
		}

	}

	/**
	 * Copies a raw resource to a file in 1024-byte chunks until read reports no more bytes. Both
	 * streams are closed in finally even if a write fails.
	 */
	private void saveRawToFile(int src, File filePath) throws IOException {
		Resources resources = this.getApplicationContext().getResources();
		InputStream inputStream = resources.openRawResource(src);
		FileOutputStream outputStream = new FileOutputStream(filePath);
		byte[] buffer = new byte[1024];

		try {
			int length;
			while ((length = inputStream.read(buffer)) > 0) {
				outputStream.write(buffer, 0, length);
			}
		} finally {
			inputStream.close();
			outputStream.close();
		}

	}

	private void filterVideo(FFmpeg ffmpeg, Story s, int filter, boolean grayscale, final PublishStoryJob.VideoListener listener) {
		final String filePath = s.path;
		// The output goes next to the input under a derived name, and onSave hands this path back.
		final String OUT_FILE = s.path + "_resized.mp4";
		int MAX_WIDTH = 540;
		int MAX_HEIGHT = 960;
		File outFile = new File(OUT_FILE);
		// Removes output left over from an earlier run before encoding starts.
		if (outFile.exists()) {
			outFile.delete();
		}

		try {
			// Scale to cover MAX_WIDTH x MAX_HEIGHT, then crop to exactly that size
			String scale = "(iw*sar)*max(" + MAX_WIDTH + "/(iw*sar)\\," + MAX_HEIGHT + "/ih):ih*max(" + MAX_WIDTH + "/(iw*sar)\\," + MAX_HEIGHT + "/ih)";
			String crop = MAX_WIDTH + ":" + MAX_HEIGHT;
			String filterCmd;
			// A positive filter is used as a raw resource id of an .acv curves file. Grayscale
			// applies only together with a filter: lutyuv sets both chroma planes to the neutral
			// value 128 before the curves step.
			if (filter > 0) {
				File filterFile = File.createTempFile("filter_", ".acv");
				this.saveRawToFile(filter, filterFile);
				String curves = "curves=psfile='" + filterFile.getAbsolutePath() + "'";
				if (grayscale) {
					curves = "lutyuv=u=128:v=128, " + curves;
				}

				// fps=25 resamples the frame rate before scaling.
				filterCmd = "fps=fps=25, scale=" + scale + ", crop=" + crop + ", " + curves;
			} else {
				filterCmd = "fps=fps=25, scale=" + scale + ", crop=" + crop;
			}

			String[] ffmpegCommand = new String[]{"-i", filePath, "-c:v", "libx264", "-preset", "superfast", "-crf", "28", "-maxrate", "1500k", "-bufsize", "2M", "-profile:v", "main", "-pix_fmt", "yuv420p", "-movflags", "faststart"};
			// -an drops the audio track for stories recorded without sound. The filter and output
			// path are appended last, because FFmpeg takes the output file as the final argument.
			if (!s.sound) {
				ffmpegCommand = (String[])ArrayUtils.add(ffmpegCommand, "-an");
			}

			ffmpegCommand = (String[])ArrayUtils.addAll(ffmpegCommand, new String[]{"-vf", filterCmd, OUT_FILE});
			Log.d(TAG, Arrays.toString(ffmpegCommand));
			ffmpeg.execute(ffmpegCommand, new ExecuteBinaryResponseHandler() {
				public void onStart() {
					Log.d("PublishStoryJob", "execute onStart");
				}

				public void onProgress(String message) {
					Log.d("PublishStoryJob", "execute onProgress:" + message);
				}

				public void onFailure(String message) {
					Log.d("PublishStoryJob", "execute onFailure:" + message);
					LogUtils.log("ffmpeg onFailure: " + message);
					listener.onError(new Exception(message));
				}

				public void onSuccess(String message) {
					Log.d("PublishStoryJob", "execute onSuccess:" + message);
					listener.onSave(OUT_FILE);
				}

				public void onFinish() {
					Log.d("PublishStoryJob", "execute onFinish");
				}
			});
		} catch (FFmpegCommandAlreadyRunningException e) {
			// Both a busy FFmpeg and a failed curves-file copy reach the listener, so the Rx chain
			// always gets an error instead of hanging.
			listener.onError(e);
		} catch (IOException e) {
			listener.onError(e);
		}

	}

	/**
	 * Caps the job at three runs. After the last run fails, the queue cancels the job and onCancel
	 * marks the story failed.
	 */
	protected int getRetryLimit() {
		return 3;
	}

	/**
	 * Bridges FFmpeg's asynchronous callbacks into the Rx subscriber inside publish.
	 */
	public interface VideoListener {
		void onError(Exception e);

		void onSave(String path);
	}
}
