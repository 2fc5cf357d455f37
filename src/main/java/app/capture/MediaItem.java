package app.capture;

import com.codename1.io.Externalizable;
import com.codename1.ui.Image;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Represents a media object.
 */
public class MediaItem implements Comparable, Externalizable {
	protected long id;
	protected long imageId;
	protected Image image;
	protected String[] names;
	protected int[] sortKeys;
	protected Vector tags;
	protected String label;

	// ===================================================================
	/**
	 * Static loader for all image objects
	 */
	private static ImageLoader imageLoader;

	// ===================================================================

	//// Externalizable interface
	/**
	 * Gets the name of this class
	 */
	@Override
	public String getObjectId() {
		// Returned as the persisted class name. It differs from the Java class name, so renaming
		// this class does not change it.
		return "MediaObject";
	}

	/**
	 * Gets the data version of this class
	 */
	@Override
	public int getVersion() {
		return 1;
	}

	/**
	 * Deserialize this object
	 */
	@Override
	public void internalize(int version, DataInputStream dis) {
		// Fields are read in the same order externalize writes them: id, key count and keys, name
		// count and names, tag count and tags, then label. A tag count of 0 leaves tags as it was.
		// An IOException is logged and passed on, so no half-read item is handed back.
		try {
			// Read the ID
			id = dis.readLong();

			// Read the sort keys
			sortKeys = new int[dis.readInt()];
			for (int i = 0; i < sortKeys.length; i++) {
				sortKeys[i] = dis.readInt();
			}

			// Read in name values
			names = new String[dis.readInt()];
			for (int i = 0; i < names.length; i++) {
				names[i] = dis.readUTF();
			}

			// Read in tag values
			int count = dis.readInt();
			if (count > 0) {
				tags = new Vector(count);
				for (int i = 0; i < count; i++) {
					tags.addElement(dis.readUTF());
				}
			}

			// label
			label = dis.readUTF();
		}
		catch (IOException ioe) {
		   AppLog.logException(ioe);
		   throw new RuntimeException(ioe);
		}
	}

	/**
	 * Serialize this object
	 */
	@Override
	public void externalize(DataOutputStream dos) {
		try {
			// ID
			dos.writeLong(id);

			// Store the sort keys
			dos.writeInt(sortKeys.length);
			for (int i = 0; i < sortKeys.length; i++) {
				dos.writeInt(sortKeys[i]);
			}

			// Store the name
			dos.writeInt(names.length);
			for (int i = 0; i < names.length; i++) {
				dos.writeUTF(names[i]);
			}

			// Store the tags
			if (tags == null) {
				// A null tag list is written as count 0, which internalize reads back as no
				// Vector, so null round-trips as null.
				dos.writeInt(0);
			}
			else {
				int count = tags.size();
				dos.writeInt(count);
				for (int i = 0; i < count; i++) {
					dos.writeUTF((String) tags.elementAt(i));
				}
			}

			// label
			dos.writeUTF(label);
		}
		catch (IOException ioe) {
		   AppLog.logException(ioe);
		   throw new RuntimeException(ioe);
		}
	}

	/**
	 * Compares two media objects
	 */
	@Override
	public int compareTo(Object obj) {
		MediaItem mo = (MediaItem) obj;

		// Items with an ID of -1 sort before all others.
		if (this.id == -1) {
			// An id of -1 is the value the default constructor sets. All such items compare equal
			// to each other and sort before every other item.
			return (mo.id == -1) ? 0 : -1;
		}
		else if (mo.id == -1) {
			return 1;
		}

		int[] moSortKeys = mo.getSortKeys();
		int sortVal;
		// The loop runs over the keys both items have, the same i indexing both. Names compare with
		// String.compareTo, which is case-sensitive, so "Zed" sorts before "apple".
		for (int i = 0; i < this.sortKeys.length && i < moSortKeys.length; i++) {
			sortVal = getName(this.sortKeys[i]).compareTo(mo.getName(moSortKeys[i]));
			if (sortVal != 0) {
				return sortVal;
			}
		}
		
		// Return match
		return 0;
	}
	
	@Override
	public MediaItem clone() {
		// The arrays and the tag Vector are shared, not copied, so changing them through the clone
		// also changes this item.
		MediaItem item = new MediaItem();
		item.names = this.names;
		item.id = this.id;
		item.imageId = this.imageId;
		item.tags = this.tags;
		item.sortKeys = this.sortKeys;
		item.label = this.label;
		item.image = this.image;
		
		return item;
	}

	/**
	 * Returns the label
	 */
	@Override
	public String toString() {
		return label;
	}
	// ===================================================================
	
	/**
	 * Gets the name at the specified index
	 */
	public String getName(int index) {
		return names[index];
	}

	/**
	 * Returns the tag value
	 */
	public Vector getTags() {
		return tags;
	}

	/**
	 * Return the ID of the image data
	 */
	public long getImageId() {
		return imageId;
	}
	
	/**
	 * Returns the media object image if available, null if not.
	 */
	public Image getImage(Database db) {
		// First check local cache value.
		if (image != null) {
			return image;
		}
		
		// Can we load?
		if (imageId == -1) {
			return null;
		}

		// See if the image is in the queue, and if so stop.
		if (imageLoader == null) {
			// The loader is created on first use and shared by all items. It has one worker, so
			// loads run one at a time in queue order.
			imageLoader = new ImageLoader(1);
		}
		// An entry here means a load is queued and not finished. The caller gets null and must ask
		// again. Once the load completes, the cached image is returned.
		if (imageLoader.get(imageId) != null) {
			return null;
		}
		
		// Queue up a task to load the image
		AppLog.logDebug("Queueing image load for ID=" + imageId);
		imageLoader.enqueue(imageId, new ImageLoadTask(imageId, db));

		return null;
	}

	/**
	 * Return the names for this object
	 */
	public String[] getNames() {
		return names;
	}

	/**
	 * Gets the object ID
	 */
	public long getId() {
		return id;
	}
	
	/**
	 * Gets the label
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * Returns the sort keys value
	 */
	public int[] getSortKeys() {
		return sortKeys;
	}

	/**
	 * Returns true if the sort keys passed in are different from
	 * the sort keys for this object.
	 */
	public boolean hasDifferentSortKeys(int[] otherSortKeys) {
		if (sortKeys.length != otherSortKeys.length) {
			return true;
		}

		for (int i = 0; i < sortKeys.length; i++) {
			if (sortKeys[i] != otherSortKeys[i]) {
				return true;
			}
		}
		
		return false;
	}

	/**
	 * Sets the tags value
	 */
	public void setTags(String str) {
		// Use brackets and single white space as delimiters
		if (Platform.isBlank(str)) {
			tags = null;
		}
		else {
			String tagValue;
			tags = new Vector();
			// Space, '<' and '>' all split tags. For example, "<a> <b c>" gives a, b and c.
			StringTokenizer tk = new StringTokenizer(str, " <>");
			while (tk.hasMoreTokens()) {
				tagValue = tk.nextToken().trim();
				if (tagValue.equals("")) {
					continue;
				}
				tags.addElement(tagValue);
			}

			// A string with no tags is stored as null, the same as blank input.
			if (tags.size() == 0) {
				tags = null;
			}
		}
	}
	
	/**
	 * Sets the sort keys
	 */
	public void setSortKeys(int[] keys) {
		sortKeys = keys;
		if (sortKeys != null) {
			// The label is the first character of the primary sort name, so "Beta" gives "B". The
			// names must already be set.
			label = names[keys[0]];
			if (label.length() > 1) {
				label = label.substring(0, 1);
			}
		}
	}

	// Constructors
	/**
	 * Default constructor
	 */
	public MediaItem() {
		id = -1;
		imageId = -1;
		names = null;
		sortKeys = null;
		tags = null;
		label = null;
		image = null;
	}
	
	/**
	 * Creates a new MediaObject with ID
	 */
	public MediaItem(long id) {
		this.id = id;
		imageId = -1;
		names = null;
		sortKeys = null;
		tags = null;
		image = null;
	}
	
	/**
	 * Creates a new MediaObject
	 */
	public MediaItem(long id, long imageId, String[] names, String tags, int[] sortKeys) {
		this.id = id;
		this.names = names;
		this.image = null;
		this.imageId = imageId;
		setTags(tags);
		this.sortKeys = sortKeys;
		if (this.sortKeys != null) {
			this.label = names[sortKeys[0]];
			if (this.label.length() > 1) {
				this.label = this.label.substring(0, 1);
			}
		}
	}

	/**
	 * Alternate constructor.
	 */
	public MediaItem(long id, String[] names, String tags, int[] sortKeys, Image img) {
		this.id = id;
		this.imageId = -1;
		this.names = names;
		this.image = img;
		setTags(tags);
		this.sortKeys = sortKeys;
		if (this.sortKeys != null) {
			this.label = names[sortKeys[0]];
			if (this.label.length() > 1) {
				this.label = this.label.substring(0, 1);
			}
		}
	}
	
	// ===================================================================
	/**
	 * Multi-threaded image loader.
	 */
	public class ImageLoader {
		private final LinkedList queue;
		private final Hashtable cache;
		private final WorkerThread[] workers;
		
		public ImageLoader(int size) {
			queue = new LinkedList();
			cache = new Hashtable();
			workers = new WorkerThread[size];
			for (int i = 0; i < size; i++) {
				workers[i] = new WorkerThread();
				workers[i].start();
			}
		}
		
		public void enqueue(long id, Runnable r) {
			// Add to queue
			Long item = new Long(id);
			// The id is recorded as pending before the task is queued.
			cache.put(item, item);
			
			synchronized(queue) {
				queue.addLast(r);
				// Each enqueue wakes one waiting worker for one task.
				queue.notify();
			}
		}
		
		public Object get(long id) {
			return cache.get(new Long(id));
		}
		
	    public void remove(long id) {
	      cache.remove(new Long(id));
	    }		
	    
	    private class WorkerThread extends Thread {
			@Override
			public void run() {
				while (true) {
					Runnable r;
					
					synchronized(queue) {
						// Emptiness is checked again after every wake. Interrupts are ignored, so
						// the worker never exits.
						while (queue.isEmpty()) {
							try {
								queue.wait();
							}
							catch (InterruptedException ignored) { }
						}
						
						r = (Runnable) queue.removeFirst();
					}
					
					// Run outside lock.
					try {
						// The task runs outside the lock so enqueue is not blocked during a load.
						// RuntimeExceptions are printed so the worker keeps running.
						r.run();
					}
					catch (RuntimeException runtimeE) {
						runtimeE.printStackTrace();
					}
				}
			}
		}
	}
	
	/**
	 * Loads an image onto the local object
	 */
	public class ImageLoadTask implements Runnable {
		private long imageId;
		private Database source;

		public ImageLoadTask(long id, Database source) {
			imageId = id;
			this.source = source;
		}

		/**
		 * Loads the image data from the database.
		 */
		@Override
		public void run() {
			AppLog.logDebug("Loading image for " + imageId);
			byte[] data = source.readBytes(imageId);
			if (data != null && data.length > 0) {
				// Load
			    image = Image.createImage(data, 0, data.length);
				AppLog.logDebug("Loaded image for " + imageId);
				imageLoader.remove(imageId);
			}
		}

	}
	// ===================================================================
}
