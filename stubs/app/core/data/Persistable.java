// Stand-in for the framework's Externalizable (com.codename1.io.Externalizable), under the project's plain name.
package app.core.data;

import java.io.DataInputStream;
import java.io.DataOutputStream;

/** An object that Util (b.a.j.x) and Storage (b.a.j.w) can write and read back. */
public interface Persistable {

  /** getObjectId: the id the class is registered under (b.a.j.x.register). */
  String getClassName();

  int getVersion();

  /** internalize */
  void deserialize(int version, DataInputStream in);

  /** externalize */
  void serialize(DataOutputStream out);
}
