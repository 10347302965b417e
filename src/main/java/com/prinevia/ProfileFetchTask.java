/*
 * A background task that asks the peer ProfileServer in another user or profile for its profile
 * over loopback UDP. It sends an encrypted JSON request naming the package, waits up to 750 ms for
 * one reply, decrypts the reply with ProfileServer.decrypt and parses it into a ZiapProfile.
 * onPostExecute then passes the outcome to the listener: onResult on success, onException
 * otherwise.
 */
package com.prinevia;

import android.net.TrafficStats;
import android.os.AsyncTask;

import com.prinevia.zdetection.afw.ZiapProfile;
import com.prinevia.zdetection.afw.ZiapProfileRequestIF;

import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.security.GeneralSecurityException;

import org.json.JSONObject;

public class ProfileFetchTask extends AsyncTask<Void, Void, Void> {
	public ProfileServer profileServer;
	public ZiapProfileRequestIF listener;
	public ZiapProfile profile;
	public Exception error;

	public ProfileFetchTask(ProfileServer profileServer, ZiapProfileRequestIF listener) {
		this.profileServer = profileServer;
		this.listener = listener;
	}

	@Override
	public Void doInBackground(Void... values) {
		DatagramSocket server = null;

		String response;

		// Called for its side effect: it derives and caches the keys in ProfileServer before any
		// socket work.
		profileServer.getKeys();

		try {
			TrafficStats.setThreadStatsTag(10002);
			InetAddress localhost = InetAddress.getByName("127.0.0.1");
			server = new DatagramSocket();

			// If no reply arrives within 750 ms, receive throws SocketTimeoutException, and the
			// catch turns it into the listener's error.
			server.setSoTimeout(750);

			JSONObject packageRequest = new JSONObject();

			packageRequest.put("package", profileServer.packageName);

			response = packageRequest.toString();
			String payload = response;
			String mEncryptedResult;

			// If encryption fails, the request is sent as plain JSON.
			try {
				mEncryptedResult = NativeCrypto.encrypt(response, profileServer.getKeys()).toString();
			} catch (UnsupportedEncodingException ue) {
				mEncryptedResult = payload;
			} catch (GeneralSecurityException gse) {
				mEncryptedResult = payload;
			}

			// the owner asks the secondary user's listener and the other way round
			byte[] sendData = mEncryptedResult.getBytes();
			// These ports mirror ProfileServer.startListening, where a secondary user binds 12222
			// and every other user binds 12223.
			DatagramPacket packet = new DatagramPacket(sendData, sendData.length, localhost, profileServer.isOwner() ? 12222 : 12223);

			server.send(packet);

			// A reply longer than 4096 bytes is cut short by receive, so it then fails decryption
			// or parsing.
			byte[] receiveData = new byte[4096];
			packet = new DatagramPacket(receiveData, receiveData.length);
			server.receive(packet);

			String mDecryptedResult;

			mEncryptedResult = new String(packet.getData(), 0, packet.getLength());
			mDecryptedResult = profileServer.decrypt(mEncryptedResult, profileServer.getKeys());
			// decrypt returns null when the MAC or the cipher step fails, and throwing here routes
			// that case to onException.
			if (mDecryptedResult == null) {
				throw new GeneralSecurityException("Cannot decrypt profile response");
			}

			payload = mDecryptedResult;

			profile = ZiapProfile.fromJson(new JSONObject(payload));
		} catch (Exception e) {
			// On any failure an empty-JSON profile is still set, and the error field decides which
			// listener callback runs.
			profile = ZiapProfile.fromJson(new JSONObject());
			error = e;
		} finally {
			if (server != null) {
				server.close();
			}
		}

		return null;
	}

	@Override
	public void onPostExecute(Void aVoid) {
		// This runs on the main thread after doInBackground, and a null listener drops the
		// outcome.
		if (listener != null) {
			if (error != null) {
				listener.onException(error);
			} else {
				listener.onResult(profile);
			}
		}
	}
}
