/*
 * Replays a Drawing on a CanvasView by turning each stroke into color, width and touch messages
 * that drive the view's own touch methods. play, pause, resume and stop post their work to the
 * shared background thread, which builds the message list. The Choreographer then feeds those
 * messages to the view one per frame, or all in one frame when animation is off. The list is
 * shared between those two threads and guarded by the player's monitor. A final message ends
 * playback and calls the completion listener, while stop empties the list and clears the canvas.
 */
package com.garverex.kewe.view.draw;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.view.Choreographer;

import java.util.LinkedList;
import java.util.List;

/**
 * This class is responsible for playing a Drawing so that it appears as if the user is drawing it.
 * The drawing is composed into a sequence of messages. Messages are executed, one per frame,
 * on the CanvasView to simulate drawing.
 */
public class DrawingPlayer {
    /**
     * Message codes. Per stroke the list holds COLOR, STROKE_WIDTH, one TOUCH_START, a TOUCH_MOVE
     * for each further point and TOUCH_UP, followed by a single FINISH. Only stopDrawing sends
     * CLEAR.
     */
    private static final int MSG_TOUCH_START = 0;
    private static final int MSG_TOUCH_MOVE = 1;
    private static final int MSG_TOUCH_UP = 2;
    private static final int MSG_COLOR = 3;
    private static final int MSG_STROKE_WIDTH = 4;
    private static final int MSG_FINISH = 5;
    private static final int MSG_CLEAR = 6;

    private Drawing mDrawing;
    /**
     * Read and written from both the handler thread and the frame thread, so every access holds
     * the player's monitor.
     */
    private final LinkedList<Message> mMessageQueue = new LinkedList<>();
    /**
     * Volatile because the handler and frame threads set it and isPlaying reads it from any
     * thread.
     */
    private volatile boolean mPlaying;
    private CanvasView mCanvasView;
    /**
     * Obtained in the constructor, so frame callbacks and all calls into the view run on the
     * constructing thread, which must have a Looper.
     */
    private Choreographer mChoreographer;
    private DrawingAnimationListener mDrawingAnimationListener;
    // One thread serves every player. The class starts it, once, when the first player is made,
    // and it runs for the life of the app: the players have no point at which to quit it.
    private static final HandlerThread sHandlerThread = new HandlerThread("DrawingThread");
    static {
        sHandlerThread.start();
    }
    private Handler mHandler;
    /**
     * Pixel size the normalized points are scaled to. It defaults to a square of the screen width
     * until setCanvasSize is called.
     */
    private float mCanvasHeight;
    private float mCanvasWidth;
    private boolean mAnimate = true;

    public interface DrawingAnimationListener {
        void onComplete();
    }

    public DrawingPlayer(CanvasView canvasView) {
        this.mCanvasView = canvasView;
        // Turning touch handling off also stops the view from recording replayed strokes into its
        // own drawing.
        mCanvasView.setHandleTouchEvents(false);
        mCanvasHeight = mCanvasWidth = mCanvasView
                .getResources().getDisplayMetrics().widthPixels;
        mChoreographer = Choreographer.getInstance();
        mHandler = new Handler(sHandlerThread.getLooper());
    }

    public void setAnimate(boolean animate) {
        this.mAnimate = animate;
    }

    public void setCanvasSize(int width, int height) {
        mCanvasWidth = width;
        mCanvasHeight = height;
    }

    public void setDrawing(Drawing drawing) {
        this.mDrawing = drawing;
    }

    public Drawing getDrawing() {
        return this.mDrawing;
    }

    public void setDrawingAnimationListener(DrawingAnimationListener drawingAnimationListener) {
        this.mDrawingAnimationListener = drawingAnimationListener;
    }

    public void play() {
        mHandler.post(() -> {
            Log.d("DrawingPlayer","play");
            mPlaying = true;
            // Builds the list off the UI thread. The method is synchronized, so a frame callback
            // never polls while the list is being refilled.
            createDrawingQueue();
            if (mAnimate) {
                startDrawing();
            } else {
                // Without animation every message runs in one frame.
                showDrawing();
            }
        });
    }

    public void pause() {
        mHandler.post(() -> {
            Log.d("DrawingPlayer","pause");
            // The next frame callback sees this and stops rescheduling, and the remaining messages
            // stay queued for resume.
            mPlaying = false;
        });
    }

    public void resume() {
        mHandler.post(() -> {
            Log.d("DrawingPlayer", "resume");
            mPlaying = true;
            // Restarts the per-frame chain from wherever the list stopped; with an empty list the
            // first frame finds nothing and ends.
            startDrawing();
        });
    }

    public void stop() {
        mHandler.post(() -> {
            mPlaying = false;
            Log.d("DrawingPlayer","stop");
            // Inside the lambda, this is still the player, so this block locks the same monitor as
            // the synchronized methods.
            synchronized (this) {
                mMessageQueue.clear();
            }
            // Queues a CLEAR for the next frame, so the canvas is wiped on the frame thread.
            stopDrawing();
        });
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    public void clear() {
        mCanvasView.clear();
    }

    private synchronized void createDrawingQueue() {
        // With no drawing, the list is left as it was and nothing plays.
        if (mDrawing  == null) {
            Log.e("DrawingPlayer", "drawing is null!");
            return;
        }

        Log.d("DrawingPlayer","createDrawingQueue");
        mMessageQueue.clear();

        List<Stroke> strokes = mDrawing.getStrokes();
        for (int j = 0; j < strokes.size(); j++) {
            // Stops building early if the handler thread has been interrupted.
            if (Thread.currentThread().isInterrupted()) {
                return;
            }

            Stroke stroke = strokes.get(j);
            mMessageQueue.add(createColorMessage(stroke.getColor()));
            mMessageQueue.add(createStrokeWidthMessage(stroke.getStrokeWidth()));

            List<Float> points = stroke.getPoints();
            for (int i = 0; i < points.size(); i = i+2) {
                // Scales points back to pixels and flips y. For example, with max 320 and a 1080
                // canvas the point (160, 80) becomes (540, 810).
                float x = (points.get(i) / mDrawing.getMaxCoordinate()) * mCanvasWidth;
                float y = ((mDrawing.getMaxCoordinate() - points.get(i + 1)) / mDrawing.getMaxCoordinate()) * mCanvasHeight;
                // The first pair of each stroke starts it, and every later pair continues it.
                if (i == 0) {
                    Message message = createDrawMessage(MSG_TOUCH_START, x, y);
                    mMessageQueue.add(message);
                } else {
                    Message message = createDrawMessage(MSG_TOUCH_MOVE, x, y);
                    mMessageQueue.add(message);
                }
            }

            // These coordinates are not read, because onTouchUp ends at the last move position.
            Message endStrokeMessage = createDrawMessage(MSG_TOUCH_UP, 0, 0);
            mMessageQueue.add(endStrokeMessage);
        }
        Message finishMessage = Message.obtain();
        finishMessage.what = MSG_FINISH;
        mMessageQueue.add(finishMessage);
        Log.d("DrawingPlayer","message queue:" + mMessageQueue.size());
    }

    private Message createDrawMessage(int messageType, float x, float y) {
        Message message = Message.obtain();
        message.what = messageType;
        Bundle data = new Bundle();
        data.putFloat("x", x);
        data.putFloat("y", y);
        message.setData(data);
        return message;
    }

    private Message createColorMessage(int color) {
        Message message = Message.obtain();
        message.what = MSG_COLOR;
        Bundle data = new Bundle();
        data.putInt("color", color);
        message.setData(data);
        return message;
    }

    private Message createStrokeWidthMessage(float strokeWidth) {
        Message message = Message.obtain();
        message.what = MSG_STROKE_WIDTH;
        Bundle data = new Bundle();
        data.putFloat("strokeWidth", strokeWidth);
        message.setData(data);
        return message;
    }

    private void startDrawing() {
        scheduleNextFrame();
    }

    private synchronized void showDrawing() {
        // Copies and empties the list under the lock, so any frame chain still running finds
        // nothing left.
        LinkedList<Message> queue = new LinkedList<>(this.mMessageQueue);
        this.mMessageQueue.clear();
        mChoreographer.postFrameCallback(frameTimeNanos -> {
            while (!queue.isEmpty()) {
                handleMessageItem(queue.pollFirst());
            }
        });
    }

    private void scheduleNextFrame() {
        mChoreographer.postFrameCallback(frameTimeNanos -> {
            // A pause, stop or finished replay ends the chain here without taking a message.
            if (!mPlaying) {
                return;
            }
            Message msg;
            synchronized (this) {
                msg = mMessageQueue.pollFirst();
            }
            // An empty list ends the chain without scheduling another frame.
            if (msg != null) {
                handleMessageItem(msg);
                scheduleNextFrame();
            }
        });
    }

    private void stopDrawing() {
        Log.d("DrawingPlayer","stopDrawing");
        mChoreographer.postFrameCallback(frameTimeNanos -> {
            Log.d("DrawingPlayer", "stopDrawing msg_clear");
            Message msg = Message.obtain();
            msg.what = MSG_CLEAR;
            handleMessageItem(msg);
        });
    }

    private void handleMessageItem(Message msg) {
        if (mCanvasView == null) {
            return;
        }
        // The keys read here must match the ones the create methods put in the bundle.
        Bundle data = msg.getData();
        Log.d("DrawingPlayer","handleMessageItem " + msg.what);
        switch (msg.what) {
            case MSG_CLEAR:
                mCanvasView.clear();
                break;
            case MSG_COLOR:
                mCanvasView.setColor(data.getInt("color"));
                break;
            case MSG_STROKE_WIDTH:
                mCanvasView.setStrokeWidth(data.getFloat("strokeWidth"));
                break;
            case MSG_TOUCH_START:
                mCanvasView.onTouchStart(data.getFloat("x"), data.getFloat("y"));
                mCanvasView.invalidate();
                break;
            case MSG_TOUCH_MOVE:
                mCanvasView.onTouchMove(data.getFloat("x"), data.getFloat("y"));
                mCanvasView.invalidate();
                break;
            case MSG_TOUCH_UP:
                mCanvasView.onTouchUp();
                mCanvasView.invalidate();
                break;
            case MSG_FINISH:
                // Marks playback done so the next scheduled frame stops, then notifies the
                // listener.
                mPlaying = false;
                if (mDrawingAnimationListener != null) {
                    mDrawingAnimationListener.onComplete();
                }
                break;

        }
    }
}
