// Stand-in for the framework's Util (com.codename1.io.Util): object streams and the class registry.
package com.codename1.io;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Objects are written as a type name (writeUTF) followed by the value. Built-in types use their
 * Java class name; a Persistable uses its getClassName() id, then its version (writeInt), then
 * what its serialize writes. Reading a Persistable needs its id registered with register().
 */
public class Util {

  private static final Map<String, Class<?>> registry = new ConcurrentHashMap<>();

  /** register(id, class) */
  public static void register(String id, Class<?> cls) {
    registry.put(id, cls);
  }

  /** readObject */
  public static Object readObject(DataInputStream in) throws IOException {
    String type = in.readUTF();
    switch (type) {
      case "null": return null;
      case "java.lang.String": return in.readUTF();
      case "java.lang.Integer": return in.readInt();
      case "java.lang.Boolean": return in.readBoolean();
      case "java.util.Hashtable": {
        Hashtable<Object, Object> h = new Hashtable<>();
        for (int n = in.readInt(); n > 0; n--) {
          Object key = readObject(in);
          h.put(key, readObject(in));
        }
        return h;
      }
      default: {
        Class<?> cls = registry.get(type);
        if (cls == null)
          throw new IOException("Class not registered: " + type);
        Externalizable p;
        try {
          p = (Externalizable) cls.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | ClassCastException e) {
          throw new IOException("Cannot create " + type + ": " + e, e);
        }
        p.internalize(in.readInt(), in);
        return p;
      }
    }
  }

  /** writeObject: the counterpart of y(). */
  public static void writeObject(Object o, DataOutputStream out) throws IOException {
    if (o == null) {
      out.writeUTF("null");
    } else if (o instanceof Externalizable) {
      Externalizable p = (Externalizable) o;
      out.writeUTF(p.getObjectId());
      out.writeInt(p.getVersion());
      p.externalize(out);
    } else if (o instanceof String) {
      out.writeUTF("java.lang.String");
      out.writeUTF((String) o);
    } else if (o instanceof Integer) {
      out.writeUTF("java.lang.Integer");
      out.writeInt((Integer) o);
    } else if (o instanceof Boolean) {
      out.writeUTF("java.lang.Boolean");
      out.writeBoolean((Boolean) o);
    } else if (o instanceof Hashtable) {
      Hashtable<?, ?> h = (Hashtable<?, ?>) o;
      out.writeUTF("java.util.Hashtable");
      synchronized (h) {
        out.writeInt(h.size());
        for (Map.Entry<?, ?> e : h.entrySet()) {
          writeObject(e.getKey(), out);
          writeObject(e.getValue(), out);
        }
      }
    } else {
      throw new IOException("Cannot write " + o.getClass().getName());
    }
  }
}
