// Stand-in for the invalidation client's generated javanano messages (client.proto), which no
// registry serves. The callers only nest these messages in the persisted client state, so each
// declares no field of its own: every field it is given is kept as unknown field data and
// written back unchanged.
package com.google.protos.ipc.invalidation.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.MessageNano;

import java.io.IOException;

public interface NanoClient {

  public static final class RunStateP extends FieldKeepingMessage<RunStateP> {
  }

  public static final class PersistentTiclState extends FieldKeepingMessage<PersistentTiclState> {
  }

  public static final class ExponentialBackoffState
      extends FieldKeepingMessage<ExponentialBackoffState> {
  }

  /** A message that keeps every field it reads as unknown field data. */
  abstract static class FieldKeepingMessage<M extends FieldKeepingMessage<M>>
      extends ExtendableMessageNano<M> {
    @Override
    public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
      while (true) {
        int tag = input.readTag();
        if (tag == 0 || !storeUnknownField(input, tag)) {
          return this;
        }
      }
    }
  }
}
