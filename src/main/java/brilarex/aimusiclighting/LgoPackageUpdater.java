/*
 * Keeps a venue's lighting package in step with a server. It reads the installed lgosys.json
 * manifest and fetches the remote manifest; when their versioncode values differ, it downloads
 * every bundle listed under "respo" into the pending directory, wipes the venue directory, moves
 * or unzips the bundles into it, and installs the new manifest last. Network work runs on
 * short-lived threads, but callers block on FutureTask.get() everywhere except log posting and the
 * manifest fetch, and checkForUpdates waits for the manifest itself. Progress text goes to the
 * shared handler as messages with what=1 and arg1=1. The venueId carried by every log line is set
 * only by clearIfVenueChanged.
 */
package brilarex.aimusiclighting;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LgoPackageUpdater {
	private static final String logTag = AppPaths.tagPrefix + "LgoPkgUtil";
	
	private String localRoot = AppPaths.rootDir;
	private String pendingPath = null;
	/**
	 * Each public method that takes a Handler overwrites this field, and worker threads read it
	 * through the outer instance, so the most recent caller's handler receives all later messages.
	 */
	public Handler handler;
	private String serverHost = AppPaths.serverHost;
	private String logHost = AppPaths.logHost;
	private AiMusicLighting lighting = null;
	private String venueId;
	
    SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm:ss");
    
    /**
     * Volatile because the fetch thread writes it while waitForManifest polls it from another
     * thread; null means no manifest has arrived yet.
     */
    private volatile JSONObject remoteManifest = null;

	public LgoPackageUpdater(AiMusicLighting lighting) {
		this.lighting = lighting;
	}
	
	/**
	 * checkForUpdates calls this before reading the manifest and again after wiping the venue
	 * directory, so the venue path exists when bundles are renamed into it.
	 */
	public void ensureDirectories() {
		ensureDir(lighting.baseDir);
		String pendingDir = lighting.pendingPath("");
		String venuePath = lighting.venuePath("");
		ensureDir(pendingDir);
		ensureDir(venuePath);
	}
	
	/**
	 * Only directories are removed: a plain file passed in is left alone, and a missing path does
	 * nothing. Children are deleted first because a directory must be empty before it can be
	 * deleted.
	 */
	public static void deleteRecursively(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		if(file.isDirectory()) {
			for(File item : file.listFiles()) {
				if(item.isFile()) {
					item.delete();
				} else if(item.isDirectory()) {
					deleteRecursively(item);
				}
			}
			file.delete();
		}
	}
	
	/**
	 * Stores the venue id used in log lines, then wipes the installed package unless its
	 * lgosys.json records the same venueid, so one venue's package is not kept for another; a JSON
	 * error leaves the directory untouched.
	 */
	public void clearIfVenueChanged(String venueId) {
		this.venueId = venueId;
		String sysFile = lighting.venuePath("lgosys.json");
		try {
			JSONObject system = readManifest(sysFile);
			if (system == null || !system.has("venueid")) { // no installed package
				deleteRecursively(new File(lighting.venuePath("")));
			} else {
				if (!venueId.equals(system.getString("venueid"))) {				
					deleteRecursively(new File(lighting.venuePath("")));
				}
			}
		} catch (JSONException ex) {
			ex.toString();
		}

	}
	
	/**
	 * A helper thread polls remoteManifest every 100 ms until it is set or timeout ms pass, and
	 * this call blocks until then. It returns 0 in both cases, so callers must test remoteManifest
	 * itself; -1 comes only if the wait is interrupted or fails. A failed fetch costs the full
	 * timeout, 8 s in checkForUpdates.
	 */
	public int waitForManifest(final int timeout) {
		try {
			final long start = System.currentTimeMillis();
			FutureTask<Integer> task = new FutureTask<Integer>(new Callable<Integer>() {
				@Override
				public Integer call() throws Exception {
					long now = System.currentTimeMillis();
					while (remoteManifest == null && now - start < timeout) {
						Thread.sleep(100);
						now = System.currentTimeMillis();
					}
					return 0;
				}
			});
			new Thread(task).start();
			return task.get();
		} catch (Exception ex) {
			ex.printStackTrace();
			return -1;
		}
	}
	
	/**
	 * Clears remoteManifest before starting so a stale result can't end waitForManifest early; the
	 * field stays null if the request or the parse fails.
	 */
	public void fetchManifestAsync(final String url) {
		try {
			System.currentTimeMillis();
			remoteManifest = null;
			FutureTask<Integer> task = new FutureTask<Integer>(new Callable<Integer>() {
				@Override
				public Integer call() {
					try {
						remoteManifest = null;
						remoteManifest =  fetchJsonAsync(url);
						return 0;
					} catch (Throwable e) {
						return -1;
					}
				}
			});
			new Thread(task).start();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Returns 0 when the installed package is current or was replaced, and -1 otherwise. lcode is
	 * the local versioncode, forced to -1 when no manifest is installed or its version differs
	 * from the app's. Example: local 5 and remote 6 means download and install; local 6 and remote
	 * 6 returns 0 at once.
	 */
	public int checkForUpdates(Handler handler) {
		this.handler = handler;
		// root dir
		ensureDirectories();
		
		String version = lighting.lnVersion();
	
		
		try {
			int lcode = -1;
			
			JSONObject system = readManifest(lighting.venuePath("lgosys.json"));
			
			if (system != null) {
				if (system.has("versioncode"))
					lcode = system.getInt("versioncode");
				if (system.has("version")) {
					if (!version.equals(system.getString("version"))) {
						lcode = -1; // ignore lcode
					}
				}
			}
			String pendingSysFile = lighting.pendingPath("lgosys.json");
			String manifestUrl = "http://" + serverHost + "/" +lighting.lnGetVenueRemotePath(lighting.venueId);
			
			fetchManifestAsync(manifestUrl);
			
			waitForManifest(8000);
			
			JSONObject manifest = remoteManifest;
			// No server answer within 8 s: keep a usable local package (0), but fail when none is
			// installed (-1).
			if (manifest == null) {
				if (lcode == -1) {
					return -1;
				} else
					return 0;
			}
			
			if (manifest.has("versioncode")) { // it is manifest file
				// Saved to the pending area so applyUpdate can move it over the installed manifest
				// after the bundles are placed; writeManifest also sets the localpath key that
				// applyUpdate requires.
				writeManifest(pendingSysFile, manifest);
				int rcode = manifest.getInt("versioncode");
				// version check
				if (manifest.has("version")) {
					if (!version.equals(manifest.getString("version"))) {
						// A remote package built for another app version is refused only when
						// nothing valid is installed.
						if (lcode == -1 || lcode == 0) {
							return -1;
						}
					}
				}

				Message msg0 = Message.obtain();
				msg0.what = 1;
				msg0.arg1 = 1;
				msg0.obj = "VersionCheck: rcode=" + rcode + "lcode=" + lcode;
				this.handler.sendMessage(msg0);
				if (rcode == lcode) {   
					postLogAsync("routine", "dont need download new ldbs");
					return 0;
				} else {
					postLogAsync("downldb", "need download ldbs");
					Message msg1 = Message.obtain();
					msg1.what = 1;
					msg1.arg1 = 1;
					msg1.obj = "VersionCheck: Need download ldbs";
					this.handler.sendMessage(msg1);
					// download all files to temporary area
					if (downloadAll(this.handler, manifest) != 0) 
						return -1;
					postLogAsync("downldb", "download ready");
					// clear the installed package
					deleteRecursively(new File(lighting.venuePath("")));
					
					// Recreates the venue directory that was just deleted so applyUpdate can
					// rename files into it; the old package is already gone here, so if
					// applyUpdate fails nothing is installed.
					ensureDirectories();
					if (applyUpdate(manifest) != 0)
						return -1;
				}

				return 0; // success
			} else {
				// not a manifest: treat it as failure and keep the current db						
				return -1;

			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	

	
	/**
	 * Fetches <ldaFile>.lda from the remote lda path into memory, blocking until done; returns
	 * null on failure.
	 */
	public ByteArrayOutputStream downloadLda(Handler handler, String ldaFile) {
		this.handler = handler;
		String ldaRemotePath = lighting.lnGetLdaRemotePath();
		String ldaRemoteUrl = lighting.joinPath(ldaRemotePath, ldaFile + ".lda");
		return (ByteArrayOutputStream)downloadAsync(this.handler, ldaRemoteUrl);
	}	
	

	/**
	 * Needs the pending path that downloadAll stored in slot 3 of each respo entry, plus a
	 * localpath key whose absence returns -1. Any temp path containing ".zip" is extracted into
	 * the venue directory and then deleted; other files are renamed there under their entry name.
	 * The manifest moves last, so the installed versioncode advances only after the bundles are
	 * placed.
	 */
	private int applyUpdate(JSONObject manifest) {
		try {
			manifest.getString("localpath");
			// new manifest and entry are ready


			JSONArray bundles = manifest.getJSONArray("respo");
			for (int i = 0; i < bundles.length(); i++) {
				JSONArray bundleinfo = bundles.getJSONArray(i);
				String filename = bundleinfo.getString(0);
				bundleinfo.getString(2);
				String tmpFile = bundleinfo.getString(3);
				String dstFile = entryTarget(lighting.venuePath(""), filename).getPath();
				File tmpEntry = new File(tmpFile);
				if (tmpFile.contains(".zip")) {
					unzip(lighting.venuePath(""), tmpFile);
					tmpEntry.delete();
				} else {
					tmpEntry.renameTo(new File(dstFile));
				}
			}
			// move the new manifest into place
			String mfdst = lighting.venuePath("lgosys.json");
			String mfsrc = lighting.pendingPath("lgosys.json");
			new File(mfsrc).renameTo(new File(mfdst));
		} catch (JSONException | IOException e) {
			e.printStackTrace();
			return -1;
		} 

		return 0;
	}
	

	/**
	 * Returns null when the file is missing, unreadable or not a JSON object. The whole file is
	 * read at once, with available() as its size, and the result gets an extra localpath key
	 * holding the path it came from.
	 */
	public JSONObject readManifest(String manifestPath) {
		try {
			File sysFile = new File(manifestPath);
			if (sysFile.exists()) {
				Log.d(logTag, "getManifest:" + manifestPath);
				FileInputStream stream = new FileInputStream(sysFile);
				byte[] buffer = new byte[stream.available()];
				stream.read(buffer);
				String text = new String(buffer, "UTF-8");
				JSONObject manifest = new JSONObject(text);
				manifest.put("localpath", manifestPath);
				stream.close();
				return manifest;
			} 
			return null;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	
	/**
	 * Sets localpath on the caller's object itself, then overwrites the file with its JSON text;
	 * errors are only printed.
	 */
	public void writeManifest(String localName, JSONObject manifest) {
		try {
			manifest.put("localpath", localName);

			File outfile = new File(localName);
			FileOutputStream stream = new FileOutputStream(outfile);
			stream.write(manifest.toString().getBytes());
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Runs downloadFile on a new thread into a byte buffer while the caller blocks on get();
	 * returns the filled buffer, or null if the download or the wait fails.
	 */
	private OutputStream downloadAsync(Handler handler, final String filename) {
		this.handler = handler;
		try {
			FutureTask<ByteArrayOutputStream> task = new FutureTask<ByteArrayOutputStream>(new Callable<ByteArrayOutputStream>() {
				@Override
				public ByteArrayOutputStream call() {
					Message msg0 = Message.obtain();
					msg0.what = 1;
					msg0.arg1 = 1;
					msg0.obj = "LDB Download: start downloading";
					LgoPackageUpdater.this.handler.sendMessage(msg0);		
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					int status = downloadFile(LgoPackageUpdater.this.handler, filename, stream);
					return (status == 0) ? stream : null;
				}
			});
			new Thread(task).start();
			return task.get();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	
	/**
	 * Copies the body of a 200 response into outpu in 4 KB chunks and returns 0; any other status
	 * or any exception returns -1. outpu is closed in every case, and that is how downloadToFile's
	 * file gets closed.
	 */
	private int downloadFile(Handler handler, String httpUrl, OutputStream outpu) {
		this.handler = handler;
        int status = 0;
        URL url = null;
        HttpURLConnection http = null;
        InputStream input = null;
        try {
        	url = new URL(httpUrl);
            http = (HttpURLConnection)url.openConnection();
            http.setConnectTimeout(8000);
            http.setReadTimeout(8000);
            http.connect();
            if(http.getResponseCode() !=200){
                Log.e(logTag, "downFile: " +http.getResponseCode() + ", " + httpUrl);
				Message msg0 = Message.obtain();
				msg0.what = 1;
				msg0.arg1 = 1;
				msg0.obj = "Download: Error, HTTP Response Code is " + http.getResponseCode();
				this.handler.sendMessage(msg0);	

				return -1;
            }
            // This is -1 when the server sends no Content-Length; it is used only in the status
            // text.
            int totalSize = http.getContentLength();//根据响应获取文件大小
            //get the stream
            input = http.getInputStream();
			Message msg0 = Message.obtain();
			msg0.what = 1;
			msg0.arg1 = 1;
			msg0.obj = "Download: file type:" 
					+ url.toString().substring(url.toString().lastIndexOf(".") + 1)
					+ "\nDownload: file length=" + totalSize + " bytes";
			this.handler.sendMessage(msg0);	
            byte[] buffer = new byte[4 * 1024]; //set the buffer size
            int read = 0;
            while((read = input.read(buffer)) != -1){
            	outpu.write(buffer,0,read);
            }
        } catch (Exception e) {
            Log.e(logTag, "downFile: " +e.toString());
            status = -1;
        } finally{
            try {
                if(outpu != null) outpu.close();
                if(input != null) input.close();
            } catch (IOException e) {
            }
            if(http != null)
            	http.disconnect();
        }
        return status;
	}
	/**
	 * Sends one line shaped like [MM-dd HH:mm:ss],[venue],[topic],[items] by POST to the log host,
	 * as the data string of a JSON object; returns -1 on any error.
	 */
	private int postLog(String topic, String items) {
        Date timedate = Calendar.getInstance().getTime();

        String data = String.format("[%s],[%s],[%s],[%s]", 
        		dateFormat.format(timedate), venueId, topic, items);
        HttpURLConnection conn = null;
        OutputStreamWriter writer = null;
        try {
            URL url = new URL("http://" + logHost);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);// FOR POST
            conn.setDoInput(true);
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("Accept", "application/json");
            writer = new OutputStreamWriter(conn.getOutputStream());
            // escape the log line as a JSON string value
            data = new JSONObject().put("data", data).toString();
            writer.write(data);
            writer.flush();
            writer.close();

            // Reading the response is what completes the request; its body is ignored.
            conn.getInputStream();

        } catch (Exception e) {
            return -1;
        } finally {
            if (null != writer) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return 0;

	}
	/**
	 * GETs the URL, joins the response lines without separators and returns the body's data
	 * object; returns null on any error, including a body without data.
	 */
	private JSONObject getJsonFromUrl(String url) {
        JSONObject result = null;
        BufferedReader reader = null;
        HttpURLConnection conn = null;
        try{
            URL url1 = new URL(url);
            conn = (HttpURLConnection)url1.openConnection();

            conn.setConnectTimeout(3000);
            conn.connect();
            reader = new BufferedReader(new InputStreamReader(conn.getInputStream(),"UTF-8"));
            StringBuffer sBuffer = new StringBuffer();
            String l_sRespLine = null;
            while ((l_sRespLine = reader.readLine()) != null){
                sBuffer.append(l_sRespLine);
            }
            reader.close();
            conn.disconnect();
            result = new JSONObject(sBuffer.toString());
            result = result.getJSONObject("data");
            return result;
        } catch (Exception e) {
            Log.e(logTag, "request: " +e.toString());
            return null;
        } finally {
            if(conn != null) conn.disconnect();
        }
    }
	
	/**
	 * The file is created on the worker thread and closed by downloadFile, while the caller blocks
	 * until the download ends; returns -1 if the file can't be opened or the wait fails.
	 */
	private int downloadToFile(Handler handler, final String url, final String outfilepath) {
		this.handler = handler;

		try {
			FutureTask<Integer> task = new FutureTask<Integer>(new Callable<Integer>() {
				@Override
				public Integer call() throws Exception {
					FileOutputStream stream = new FileOutputStream(outfilepath);
					return downloadFile(LgoPackageUpdater.this.handler, url, stream);
				}
			});
			new Thread(task).start();
			return task.get();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return -1;
	}
	
	/**
	 * The task's result is never read, so failures of postLog go unnoticed by the caller.
	 */
	public void postLogAsync(final String topic, final String items) {
		try {
			FutureTask<Integer> task = new FutureTask<Integer>(new Callable<Integer>() {
				@Override
				public Integer call() {
					try {
						return postLog(topic, items);
					} catch (Throwable e) {
						return -1;
					}
				}
			});
			new Thread(task).start();
			return;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private JSONObject fetchJsonAsync(final String url) {
		try {
			FutureTask<JSONObject> task = new FutureTask<JSONObject>(new Callable<JSONObject>() {
				@Override
				public JSONObject call() {
					return getJsonFromUrl(url);
				}
			});
			new Thread(task).start();
			return task.get();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}	

	
	/**
	 * Extracts each zip entry under localRoot and creates parent directories as needed. Returns
	 * false on an I/O error or on an entry whose path leaves localRoot; files extracted before
	 * that point remain.
	 */
	private boolean unzip(String localRoot, String filepath) {
		try  
		{
			InputStream source = new FileInputStream(filepath);
			ZipInputStream zis = new ZipInputStream(new BufferedInputStream(
					source));
			ZipEntry ze;
			int count;
			byte[] buffer = new byte[4096];
			while ((ze = zis.getNextEntry()) != null) {
				String filename = ze.getName();

				// Need to create directories if not exists, or
				// it will generate an Exception...
				File target = entryTarget(localRoot, filename);
				if (ze.isDirectory()) {
					File fmd = target;
					fmd.mkdirs();
					continue;
				}

				target.getParentFile().mkdirs();
				FileOutputStream fout = new FileOutputStream(target);

				while ((count = zis.read(buffer)) != -1) {
					fout.write(buffer, 0, count);
				}

				fout.close();
				zis.closeEntry();
			}
			source.close();
			zis.close();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	
	/**
	 * Resolves filename under localRoot and throws unless the canonical result is localRoot itself
	 * or lies inside it. Example: with root /data/v, "../x" resolves to /data/x and is rejected;
	 * the trailing separator in prefix stops /data/v2/x from passing as inside /data/v.
	 */
	private static File entryTarget(String localRoot, String filename) throws IOException {
		File base = new File(localRoot).getCanonicalFile();
		File target = new File(localRoot + "/" + filename).getCanonicalFile();
		String basePath = base.getPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		if (!target.getPath().equals(basePath) && !target.getPath().startsWith(prefix)) {
			throw new IOException("path outside target directory: " + filename);
		}
		return target;
	}

	/**
	 * Each respo entry is [name, remote file, ...]. The file is fetched from the venue's remote
	 * path into the pending directory under name, and that pending path is stored in slot 3 of the
	 * same entry for applyUpdate to read. The loop stops at the first failed download and returns
	 * its nonzero status; it returns 0 when all downloads succeed.
	 */
	public int downloadAll(Handler handler,
			JSONObject manifest) {
		this.handler = handler;
		int status = -1;

		try {

			Log.i(logTag, "download new source");

			Message msg0 = Message.obtain();
			msg0.what = 1;
			msg0.arg1 = 1;
			msg0.obj = "Download: start downloading all Manifest";
			this.handler.sendMessage(msg0);
			JSONArray bundles = manifest.getJSONArray("respo");
			for (int i = 0; i < bundles.length(); i++) {
				JSONArray bundleinfo = bundles.getJSONArray(i);
				String filename = bundleinfo.getString(0);
				String srcfile = bundleinfo.getString(1);
				bundleinfo.getString(2);
				// down to pending
				String remoteUrl = "http://" + serverHost + "/" + lighting.joinPath(lighting.lnGetVenueRemotePath(lighting.venueId), srcfile);
				String pendingFile = entryTarget(lighting.pendingPath(""), filename).getPath();
				postLogAsync("download", remoteUrl);
				status = downloadToFile(this.handler, remoteUrl, pendingFile);
				if (status != 0) {
					throw new JSONException("download " + remoteUrl + ", error");
				}
				bundleinfo.put(3, pendingFile);
			}

			// new manifest and entry are ready
			status = 0; // success

		} catch (JSONException | IOException e) {
			e.printStackTrace();
			return status;
		}

		return status;
	}
	
	
	/**
	 * Returns 1 when it created the directory, -1 when creation failed, and 0 when the path
	 * already exists, whether or not it is a directory.
	 */
	private int ensureDir(String dirPath) {
		File dir = new File(dirPath);
		if (!dir.exists())
			if (dir.mkdirs())
				return 1;
			else
				return -1;
		return 0;
	}



}
