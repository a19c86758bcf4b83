/*
 * Wraps one directory and resolves names against it for lookup, deletion, size and entry counts.
 * The directory is prepared through IOUtils.newDirs when the manager is built. Clearing runs
 * either synchronously or as a ClearTask started with Util.multiThreadAsyncTask, and the listener
 * hears the result afterwards. add passes the absolute target path to a WriteToLocalTask as its
 * parameter, and that task's listener receives the path and a status.
 */
package com.mivovel.io;

import android.os.AsyncTask;

import com.mivovel.common.Util;

import java.io.File;

public class FileManager {

	private File mDir;

	public interface OnWriteToLocalListener {
		void finish(String outfile, int status);
	}

	public interface OnDeleteFileListener {
		void delete(String dir, boolean isSuccess);
	}

	public FileManager(String dir) {
		this(new File(dir));
	}

	/**
	 * newDirs deletes a plain file already at this path and does not create the directory in that
	 * case. An existing directory is kept as it is.
	 */
	public FileManager(File dir) {
		this.mDir = dir;
		IOUtils.newDirs(mDir.getAbsolutePath());
	}

	public File getDir() {
		return mDir;
	}

	public boolean contains(String name) {
		File file = new File(mDir, name);
		return file.exists();
	}

	public boolean delete(String name) {
		return IOUtils.delete(new File(mDir, name));
	}

	public boolean clearSync() {
		return IOUtils.delete(mDir);
	}

	public void clear(OnDeleteFileListener listener) {
		Util.multiThreadAsyncTask(new ClearTask(listener));
	}

	public File get(String name) {
		return new File(mDir, name);
	}

	public long size() {
		return IOUtils.getSize(mDir);
	}

	/**
	 * list returns null when the directory is missing or unreadable, which counts as zero. Each
	 * subdirectory counts as a single entry.
	 */
	public int getCount() {
		String[] files = mDir.list();
		return files != null ? files.length : 0;
	}

	public void add(Object obj, String subpath, OnWriteToLocalListener listener) {
		add(obj, subpath, true, listener);
	}

	public void add(Object obj, String subpath, boolean isOverride, OnWriteToLocalListener listener) {
		File file = new File(mDir, subpath);
		Util.multiThreadAsyncTask(new WriteToLocalTask(obj, isOverride, listener), file.getAbsolutePath());
	}

	private class ClearTask extends AsyncTask<Void, Void, Boolean> {

		private OnDeleteFileListener mListener;

		public ClearTask(OnDeleteFileListener listener) {
			this.mListener = listener;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			return clearSync();
		}

		@Override
		protected void onPostExecute(Boolean success) {
			super.onPostExecute(success);
			if (mListener != null) {
				mListener.delete(mDir.getAbsolutePath(), success);
			}
		}

	}

	private class WriteToLocalTask extends AsyncTask<String, Void, Integer> {

		private Object mObj;
		private String mOutPath;
		private boolean isOverride;
		public OnWriteToLocalListener mListener;

		public WriteToLocalTask(Object obj, boolean isOverride, OnWriteToLocalListener listener) {
			this.mListener = listener;
			this.isOverride = isOverride;
			this.mObj = obj;
		}

		@Override
		protected Integer doInBackground(String... params) {
			mOutPath = params[0];
			return 1;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if (mListener != null) {
				mListener.finish(mOutPath, result);
			}
		}

	}

}
