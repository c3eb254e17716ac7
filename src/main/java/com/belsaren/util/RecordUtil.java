/*
 * Manages one MediaRecorder at a time: start builds and starts it, and stop ends and releases it.
 * mRecording is the flag that both getAmplitude and the repeat check in start read.
 */
package com.belsaren.util;

import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

/**
 * 录音工具：用麦克风把声音录成 AMR 文件，写到构造时给出的路径。
 * 目录不存在时由 start() 创建；getAmplitude() 给出上次取样以来的最大音量（0~32767）。
 */
public class RecordUtil {

	private final String mPath;
	private MediaRecorder mRecorder;
	private boolean mRecording = false;

	public RecordUtil(String path) {
		mPath = path;
	}

	/** 开始录音 */
	public void start() throws IOException {
		// A second start while recording is ignored, so a running recorder is never replaced.
		if (mRecording) {
			return;
		}
		File file = new File(mPath);
		File dir = file.getParentFile();
		if (dir != null && !dir.exists() && !dir.mkdirs()) {
			throw new IOException("无法创建录音目录：" + dir);
		}
		mRecorder = new MediaRecorder();
		try {
			// MediaRecorder requires this order: source, format, encoder and output file, then
			// prepare and start. Calling these out of order throws IllegalStateException.
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mRecorder.setOutputFile(file.getAbsolutePath());
			mRecorder.prepare();
			mRecorder.start();
			mRecording = true;
		} catch (RuntimeException e) {
			// 麦克风被占用或没有录音权限
			release();
			throw new IOException("录音启动失败", e);
		} catch (IOException e) {
			release();
			throw e;
		}
	}

	/** 停止录音并释放录音机 */
	public void stop() throws IOException {
		if (mRecorder == null) {
			return;
		}
		boolean wasRecording = mRecording;
		// Cleared before stopping, so getAmplitude returns 0 from here on even if stop throws.
		mRecording = false;
		try {
			if (wasRecording) {
				mRecorder.stop();
			}
		} catch (RuntimeException e) {
			// 录得太短时没有有效数据，录音文件不可用
			new File(mPath).delete();
			throw new IOException("录音停止失败", e);
		} finally {
			release();
		}
	}

	/** 当前音量（上次调用以来的最大振幅），未在录音时为 0 */
	public double getAmplitude() {
		if (mRecorder != null && mRecording) {
			try {
				return mRecorder.getMaxAmplitude();
			} catch (RuntimeException e) {
				return 0;
			}
		}
		return 0;
	}

	/**
	 * Nulling the field makes a later stop return early instead of touching a released recorder.
	 */
	private void release() {
		if (mRecorder != null) {
			mRecorder.reset();
			mRecorder.release();
			mRecorder = null;
		}
	}
}
