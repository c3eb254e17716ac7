/*
 * Stand-in for the school server's file storage: uploads and the server's own files (pictures,
 * the app package) kept in memory by numeric id and served back at /files/<id>.<ext> on port 8613.
 */
package schoolserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public final class FileStore {

	public static final class Item {
		public final String id, name, type;
		public final byte[] data;

		Item(String id, String name, String type, byte[] data) {
			this.id = id;
			this.name = name;
			this.type = type;
			this.data = data;
		}
	}

	private final Map<String, Item> items = new LinkedHashMap<>();
	private int next = 1;

	/** Keeps a file and gives it the next id; type null means "guess from the name". */
	public synchronized Item add(String name, String type, byte[] data) {
		String id = String.valueOf(next++);
		Item it = new Item(id, name, type != null ? type : typeOf(name), data);
		items.put(id, it);
		return it;
	}

	/** By id, with or without the extension ("7" or "7.jpg"); null if unknown. */
	public synchronized Item get(String id) {
		int dot = id.indexOf('.');
		return items.get(dot < 0 ? id : id.substring(0, dot));
	}

	/** The latest file of that name, or null. */
	public synchronized Item named(String name) {
		Item found = null;
		for (Item it : items.values()) {
			if (it.name.equals(name)) {
				found = it;
			}
		}
		return found;
	}

	public synchronized boolean remove(String id) {
		return items.remove(id) != null;
	}

	/** The URL the server answers for a file, e.g. http://127.0.0.1:8613/files/7.jpg. */
	public String url(Item it) {
		return SchoolServer.url("files/" + it.id + ext(it.name));
	}

	/** URL of the latest file of that name, "" if there is none. */
	public String url(String name) {
		Item it = name == null ? null : named(name);
		return it == null ? "" : url(it);
	}

	/** ".jpg" for "a.JPG", "" when the name has no plain extension. */
	public static String ext(String name) {
		int dot = name == null ? -1 : name.lastIndexOf('.');
		String e = dot < 0 ? "" : name.substring(dot).toLowerCase(Locale.ROOT);
		return e.matches("\\.[a-z0-9]{1,5}") ? e : "";
	}

	static String typeOf(String name) {
		switch (ext(name)) {
			case ".png": return "image/png";
			case ".jpg": case ".jpeg": return "image/jpeg";
			case ".amr": return "audio/amr";
			case ".apk": return "application/vnd.android.package-archive";
			case ".html": return "text/html; charset=UTF-8";
			default: return "application/octet-stream";
		}
	}

	/** A plain coloured PNG (colour taken from the name) for the seed's pictures. */
	static byte[] picture(String name) {
		BufferedImage img = new BufferedImage(240, 96, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.5f, 0.85f);
		for (int y = 0; y < img.getHeight(); y++) {
			for (int x = 0; x < img.getWidth(); x++) {
				img.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	/** A small zip standing in for the app package of a version. */
	static byte[] appPackage(String version) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			zip.putNextEntry(new ZipEntry("version.txt"));
			zip.write(("versionName=" + version + "\n").getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}
}
