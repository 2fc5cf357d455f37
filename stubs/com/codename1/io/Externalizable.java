// Stand-in for the framework's Externalizable (com.codename1.io.Externalizable), under the project's plain name.
package com.codename1.io;

import java.io.DataInputStream;
import java.io.DataOutputStream;

/** An object that Util (b.a.j.x) and Storage (b.a.j.w) can write and read back. */
public interface Externalizable {

  /** getObjectId: the id the class is registered under (b.a.j.x.register). */
  String getObjectId();

  int getVersion();

  /** internalize */
  void internalize(int version, DataInputStream in);

  /** externalize */
  void externalize(DataOutputStream out);
}
