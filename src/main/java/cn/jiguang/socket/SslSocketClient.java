/*
 * Runs a client TLS connection over a non-blocking NIO socket channel with an SSLEngine, on top of
 * the channel, selector, connected flag and receive buffer inherited from SocketConnection.
 * connect opens the channel, waits up to 3000 ms for the TCP connect, then drives the handshake
 * for up to 15000 ms before registering the channel with the selector for reads. write wraps
 * plaintext into TLS records and writes them whole; read selects, unwraps records into plaintext,
 * appends it to the inherited buffer and returns once a complete length-prefixed packet is there.
 * The four buffers shared by these calls are sized in initSsl, so it must run before the
 * handshake, write or read, and close resets them. Failures become numeric codes or
 * ChannelException codes and are counted through EventReporter.
 */
package cn.jiguang.socket;

import apkmanager.stringen.v1.StringDecoder;

import common.util.text.helper.StringHelper;
import cn.jiguang.action.RemoteConfig;
import cn.jiguang.dispatch.ChannelException;
import cn.jiguang.event.EventReporter;
import cn.jiguang.filelog.Logger2;
import cn.jiguang.net.SSLTrustManager;
import cn.jiguang.util.IoUtils;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.security.SecureRandom;
import java.util.Iterator;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLEngineResult;
import javax.net.ssl.SSLEngineResult.HandshakeStatus;
import javax.net.ssl.SSLEngineResult.Status;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;

public class SslSocketClient extends SocketConnection {
   /**
    * Exclusive upper bound for payloads in write: a payload this long or longer gets code 6026.
    */
   private final int maxSendSize;
   /**
    * Encrypted bytes read from the socket and not yet unwrapped; between calls it stays in write
    * mode, since every unwrap path compacts it. initSsl replaces the 8192-byte buffer made in the
    * constructor.
    */
   private ByteBuffer netIn;
   /**
    * Plaintext staging area for wrapAndWrite, allocated in initSsl at the session's packet buffer
    * size.
    */
   private ByteBuffer plainOut;
   /**
    * TLS records made by wrap; they are flipped before being written and cleared afterwards.
    */
   private ByteBuffer netOut;
   /**
    * Decrypted plaintext from unwrap, allocated 10 bytes larger than the session's application
    * buffer size.
    */
   private ByteBuffer appIn;
   private SSLEngine engine;
   /**
    * Set only from the handshake result in connect; isConnected requires it as well as the base
    * connection state.
    */
   private boolean handshakeDone;
   /**
    * Protected so that an override of initSsl can build its own context.
    */
   protected SSLContext sslContext;

   public SslSocketClient(int maxSendSize, int headerLength) {
      this.maxSendSize = maxSendSize;
      this.netIn = ByteBuffer.allocate(8192);
      // headerLength is inherited; read compares bufferedLength against it before it asks for the
      // packet length.
      this.headerLength = headerLength;
   }

   private boolean handshake(SocketChannel socketChannel) throws IOException {
      // The channel is still non-blocking here, so each pass either acts at once or loops again;
      // the 15000 ms budget is checked once per pass. It returns false on timeout or when the
      // connected flag is cleared.
      long startTime = System.currentTimeMillis();
      this.engine.beginHandshake();
      HandshakeStatus status = this.engine.getHandshakeStatus();

      while(this.connected) {
         long elapsed = System.currentTimeMillis() - startTime;
         String tag = StringDecoder._se_v1("").intern();
         if (elapsed > 15000L) {
            Logger2.debug(tag, "");
            EventReporter.getInstance().recordInt(14);
            return false;
         }

         switch(status) {
         case NEED_TASK:
            status = this.runDelegatedTasks();
            break;
         case NEED_UNWRAP:
            // A non-blocking read may return 0 bytes; the unwrap then underflows, the status stays
            // NEED_UNWRAP and the loop comes back here until data arrives or time runs out.
            int read = socketChannel.read(this.netIn);
            if (read > 0) {
               Logger2.debug(tag, StringHelper.builderOf(StringDecoder._se_v1("").intern()).append(this.netIn.toString()).toString());
            }

            // Flip so the engine reads what was received; unwrapHandshake compacts netIn back into
            // write mode for the next read.
            this.netIn.flip();
            status = this.unwrapHandshake();
            break;
         case NEED_WRAP:
            status = this.wrapHandshake();
            socketChannel.write(this.netOut);
            // wrapHandshake leaves netOut flipped for reading; clear puts it back in write mode
            // for the next wrap.
            this.netOut.clear();
            break;
         case NOT_HANDSHAKING:
            socketChannel.configureBlocking(false);
            // Interest set 1 is SelectionKey.OP_READ; the select loop in read depends on this
            // registration.
            socketChannel.register(this.selector, 1);
            return true;
         }
      }

      return false;
   }

   private HandshakeStatus wrapHandshake() throws SSLException {
      // Wrapping an empty source makes the engine emit only its own handshake messages into
      // netOut; delegated tasks run before the status is read, so the returned status already
      // reflects them.
      ByteBuffer empty = ByteBuffer.wrap("".getBytes());
      this.engine.wrap(empty, this.netOut);
      HandshakeStatus status = this.runDelegatedTasks();
      this.netOut.flip();
      return status;
   }

   private HandshakeStatus unwrapHandshake() throws SSLException {
      SSLEngineResult result;
      HandshakeStatus status;
      // Keeps unwrapping without another socket read while the engine still wants input and bytes
      // remain. Example: if one read brought two handshake records, the first unwrap consumes one,
      // the status stays NEED_UNWRAP with bytes left, and the second is unwrapped in the next
      // pass. It stops on a partial record (BUFFER_UNDERFLOW), on disconnection or when the engine
      // now needs to wrap a reply.
      do {
         result = this.engine.unwrap(this.netIn, this.appIn);
         status = this.runDelegatedTasks();
      } while(result.getStatus() != Status.BUFFER_UNDERFLOW && this.connected && status == HandshakeStatus.NEED_UNWRAP && this.netIn.remaining() > 0);

      // Moves an unconsumed partial record to the front and returns netIn to write mode so the
      // next channel read appends to it.
      this.netIn.compact();
      return status;
   }

   /**
    * Runs delegated tasks on the calling thread until none remain or the connected flag is
    * cleared. If it stops early the status can still be NEED_TASK, which is logged before it is
    * returned.
    */
   private HandshakeStatus runDelegatedTasks() {
      while(this.connected) {
         Runnable task = this.engine.getDelegatedTask();
         if (task == null) {
            break;
         }

         Logger2.verbose(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
         task.run();
      }

      HandshakeStatus status = this.engine.getHandshakeStatus();
      if (status == HandshakeStatus.NEED_TASK) {
         Logger2.verbose(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
      }

      return status;
   }

   @Override
   public synchronized int connect(String host, int port) {
      super.connect(host, port);
      int result = -1000;

      try {
         if (!this.initSsl()) {
            Logger2.verbose(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return -992;
         } else {
            Logger2.verbose(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            this.channel = SocketChannel.open();
            this.selector = Selector.open();
            this.channel.configureBlocking(false);
            InetSocketAddress socketAddress = new InetSocketAddress(host, port);
            this.channel.connect(socketAddress);
            long startTime = System.currentTimeMillis();

            // Polls finishConnect every 10 ms; after about 300 polls, past 3000 ms, the channel is
            // closed and -994 returned.
            while(!this.channel.finishConnect()) {
               if (!this.connected) {
                  Logger2.debug(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                  return -991;
               }

               Thread.sleep(10L);
               if (System.currentTimeMillis() - startTime > 3000L) {
                  this.close();
                  EventReporter.getInstance().recordInt(2);
                  return -994;
               }
            }

            if (!this.connected) {
               Logger2.debug(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
               return -991;
            } else {
               Logger2.debug(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
               this.handshakeDone = this.handshake(this.channel);
               if (!this.handshakeDone) {
                  Logger2.debug(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                  EventReporter.getInstance().recordInt(3);
                  return -992;
               } else {
                  // Empties netIn after the handshake, so the application phase starts reading at
                  // position 0.
                  this.netIn.clear();
                  Logger2.debug(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + host + StringDecoder._se_v1("").intern() + port + StringDecoder._se_v1("").intern());
                  return 0;
               }
            }
         }
      } catch (Throwable t) {
         Logger2.warnQuiet(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + t);
         EventReporter.getInstance().recordInt(t instanceof SocketTimeoutException ? 3 : 4);
         this.close();
         // Only a SocketTimeoutException changes the code; any other throwable keeps -1000.
         result = t instanceof SocketTimeoutException ? -994 : result;
         return result;
      }
   }

   /**
    * Builds a client-mode engine whose trust manager is made from RemoteConfig, then sizes all
    * four buffers from the new session. It must run before handshake, since it replaces netIn and
    * creates netOut and appIn. Any failure is counted as event 1 and returns false, which connect
    * turns into -992.
    */
   protected boolean initSsl() {
      String tag = StringDecoder._se_v1("").intern();

      try {
         this.sslContext = SSLContext.getInstance(StringDecoder._se_v1("").intern());
         this.sslContext.init(null, new TrustManager[]{new SSLTrustManager(RemoteConfig.getConfig())}, new SecureRandom());
         this.engine = this.sslContext.createSSLEngine();
         this.engine.setUseClientMode(true);
         SSLSession session = this.engine.getSession();
         int applicationBufferSize = session.getApplicationBufferSize();
         int packetBufferSize = session.getPacketBufferSize();
         this.appIn = ByteBuffer.allocate(applicationBufferSize + 10);
         this.netIn = ByteBuffer.allocate(packetBufferSize);
         this.plainOut = ByteBuffer.allocate(packetBufferSize);
         this.netOut = ByteBuffer.allocate(packetBufferSize);
         Logger2.verbose(tag, StringDecoder._se_v1("").intern() + session.getApplicationBufferSize() + StringDecoder._se_v1("").intern() + session.getPacketBufferSize());
         return true;
      } catch (Throwable t) {
         EventReporter.getInstance().recordInt(1);
         Logger2.warnQuiet(tag, StringDecoder._se_v1("").intern() + System.currentTimeMillis() + StringDecoder._se_v1("").intern() + t);
         return false;
      }
   }

   @Override
   public synchronized int write(byte[] data) {
      int failure = 103;
      if (data == null) {
         Logger2.debug(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
         return 103;
      }

      Logger2.debug(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + data.length);
      if (data.length >= this.maxSendSize) {
         Logger2.debug(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + this.maxSendSize);
         return 6026;
      }

      return this.sendInternal(data) ? 0 : failure;
   }

   /**
    * An empty array or a connection that is not established returns false without touching the
    * socket; any exception while wrapping or writing closes the connection and returns false.
    */
   private boolean sendInternal(byte[] data) {
      String tag = StringDecoder._se_v1("").intern();

      try {
         if (!this.isConnected()) {
            Logger2.warnFormatted(tag, StringDecoder._se_v1("").intern());
            return false;
         } else if (data != null && data.length > 0) {
            return this.wrapAndWrite(data);
         } else {
            Logger2.debug(tag, StringDecoder._se_v1("").intern());
            return false;
         }
      } catch (Exception e) {
         Logger2.warnQuiet(tag, StringHelper.builderOf(StringDecoder._se_v1("").intern()).append(e.getMessage()).toString());
         this.close();
         return false;
      }
   }

   /**
    * Loops because one wrap call turns at most one record's worth of plaintext into TLS data. On
    * BUFFER_OVERFLOW netOut is replaced by a larger buffer and the same remaining plaintext is
    * wrapped again. Example: netOut has capacity P, the packet size from initSsl, so growBuffer
    * gets size P, not larger than P, and returns a new buffer of 2P.
    */
   private boolean wrapAndWrite(byte[] data) throws Exception {
      this.plainOut.clear();
      this.plainOut.put(data);
      this.plainOut.flip();

      while(this.plainOut.hasRemaining()) {
         this.netOut.clear();
         SSLEngineResult result = this.engine.wrap(this.plainOut, this.netOut);
         switch(result.getStatus()) {
         case OK:
            this.netOut.flip();
            int written = 0;
            // The channel is non-blocking and write may accept fewer bytes or none, so this loops
            // until the whole record has gone out.
            while(this.netOut.hasRemaining()) {
               written += this.channel.write(this.netOut);
            }

            String message = StringDecoder._se_v1("").intern() + written + StringDecoder._se_v1("").intern() + this.plainOut.hasRemaining();
            Logger2.debug(StringDecoder._se_v1("").intern(), message);
            break;
         case BUFFER_OVERFLOW:
            this.netOut = this.growToPacketSize(this.engine, this.netOut);
            break;
         case BUFFER_UNDERFLOW:
            EventReporter.getInstance().recordInt(13);
            throw new SSLException(StringDecoder._se_v1("").intern());
         case CLOSED:
            throw new Exception(StringDecoder._se_v1("").intern());
         default:
            EventReporter.getInstance().recordInt(11);
            throw new IllegalStateException(StringHelper.builderOf(StringDecoder._se_v1("").intern()).append(result.getStatus()).toString());
         }
      }

      return true;
   }

   @Override
   public ByteBuffer read(int timeout) throws ChannelException {
      if (!this.isConnected()) {
         throw new ChannelException(-991, StringDecoder._se_v1("").intern());
      }

      int pending = this.peekLength();
      if (pending > 0) {
         ByteBuffer cached = this.takeBuffer(pending);
         if (cached != null) {
            EventReporter.getInstance().recordInt(0);
            return cached;
         }
      }

      Throwable failure;
      // Throwables from either try block, including ChannelExceptions thrown inside, leave this
      // labelled block with failure set and are mapped to codes after it; ChannelExceptions are
      // rethrown unchanged.
      readLoop: {
         boolean stillConnected;
         try {
            stillConnected = this.isConnected();
         } catch (Throwable t) {
            failure = t;
            break readLoop;
         }

         String tag = StringDecoder._se_v1("").intern();
         int packetLength;
         int readLength;
         try {
            if (!stillConnected) {
               Logger2.debug(tag, StringDecoder._se_v1("").intern());
               EventReporter.getInstance().recordInt(4);
               return null;
            }

            // stays 1048576 until a complete packet length is known
            packetLength = 1048576;
            // Example with headerLength 20: a first record yields 12 bytes, so bufferedLength is
            // 12 and the packet length is not read yet. A second yields 30, so bufferedLength is
            // 42; peekLength then returns, say, 42, and the while condition ends the loop.
            readLength = 0;
            while(this.isConnected() && this.bufferedLength < packetLength) {
               int selected;
               if (timeout > 0) {
                  selected = this.selector.select(timeout);
               } else {
                  selected = this.selector.select();
               }

               if (selected == 0) {
                  Logger2.debug(tag, StringDecoder._se_v1("").intern() + selected + StringDecoder._se_v1("").intern() + timeout);
                  if (timeout > 0) {
                     EventReporter.getInstance().recordInt(2);
                     throw new ChannelException(-994, StringDecoder._se_v1("").intern());
                  }
                  continue;
               }

               Iterator<SelectionKey> iterator = this.selector.selectedKeys().iterator();
               while(iterator.hasNext()) {
                  SelectionKey key = iterator.next();
                  iterator.remove();
                  SocketChannel keyChannel = (SocketChannel)key.channel();
                  if (!this.isConnected()) {
                     Logger2.debug(tag, StringDecoder._se_v1("").intern());
                     EventReporter.getInstance().recordInt(4);
                     return null;
                  }

                  // Readable keys are processed only after the handshake has finished; otherwise
                  // the key is skipped without reading.
                  if (key.isReadable()) {
                     if (this.engine.getHandshakeStatus() == HandshakeStatus.NOT_HANDSHAKING) {
                        int unwrapResult = this.readAndUnwrap(keyChannel, this.engine);
                        if (unwrapResult == 0) {
                           // readAndUnwrap leaves plaintext in write mode; flip exposes it, and
                           // after put drains it all, compact resets appIn to empty.
                           this.appIn.flip();
                           readLength = this.appIn.limit();
                           // If the plaintext does not fit in the inherited buffer the read fails
                           // with -996 instead of copying part of it.
                           if (this.buffer.remaining() < readLength) {
                              EventReporter.getInstance().recordInt(5);
                              throw new ChannelException(-996, StringDecoder._se_v1("").intern() + this.buffer.remaining() + StringDecoder._se_v1("").intern() + readLength);
                           }

                           this.buffer.put(this.appIn);
                           this.bufferedLength += readLength;
                           this.appIn.compact();
                           if (this.bufferedLength < this.headerLength) {
                              EventReporter.getInstance().recordInt(6);
                              Logger2.debug(tag, StringDecoder._se_v1("").intern() + this.bufferedLength + StringDecoder._se_v1("").intern() + readLength + StringDecoder._se_v1("").intern() + unwrapResult);
                              continue;
                           }

                           // These continue statements move on to the next selected key; the outer
                           // while rechecks bufferedLength against packetLength only after this
                           // batch of keys is handled.
                           packetLength = this.peekLength();
                           continue;
                        }

                        // A non-zero result from readAndUnwrap means the engine reported CLOSED,
                        // so the key is canceled and null returned.
                        key.cancel();
                        return null;
                     }
                     continue;
                  }

                  key.isWritable();
               }
            }
         } catch (Throwable t) {
            failure = t;
            break readLoop;
         }

         // The value was never replaced, so the header never arrived before the loop ended.
         if (packetLength == 1048576) {
            EventReporter.getInstance().recordInt(9);
            throw new ChannelException(-997, StringDecoder._se_v1("").intern());
         }

         Logger2.debug(tag, StringDecoder._se_v1("").intern() + readLength + StringDecoder._se_v1("").intern() + this.bufferedLength + StringDecoder._se_v1("").intern() + packetLength);
         ByteBuffer packet = this.takeBuffer(packetLength);
         if (packet == null) {
            EventReporter.getInstance().recordInt(8);
            throw new ChannelException(-1001, StringDecoder._se_v1("").intern());
         }

         EventReporter.getInstance().recordInt(0);
         return packet;
      }

      if (failure instanceof SocketTimeoutException) {
         EventReporter.getInstance().recordInt(2);
         throw new ChannelException(-994, failure.getMessage());
      } else if (failure instanceof ChannelException) {
         throw (ChannelException)failure;
      } else {
         EventReporter.getInstance().recordInt(7);
         throw new ChannelException(-997, failure.getMessage());
      }
   }

   /**
    * Returns 0 when any plaintext is in appIn and -1 when the engine reports CLOSED; end of stream
    * (read < 0) throws -996. appIn is cleared only once at the start, so several OK unwraps add up
    * in it.
    */
   private int readAndUnwrap(SocketChannel socketChannel, SSLEngine sslEngine) throws ChannelException, IOException {
      String tag = StringDecoder._se_v1("").intern();
      this.appIn.clear();
      int read = socketChannel.read(this.netIn);
      if (read < 0) {
         EventReporter.getInstance().recordInt(12);
         throw new ChannelException(-996, StringHelper.concat(StringDecoder._se_v1("").intern(), read));
      }

      // netIn is in write mode here, so hasRemaining tests free space. When no whole record is
      // left, the next unwrap sees an empty buffer, reports BUFFER_UNDERFLOW and returns 0.
      while(this.netIn.hasRemaining()) {
         SSLEngineResult result;
         try {
            this.netIn.flip();
            result = sslEngine.unwrap(this.netIn, this.appIn);
            this.netIn.compact();
         } catch (Throwable t) {
            Logger2.warn(tag, StringDecoder._se_v1("").intern() + t);
            EventReporter.getInstance().recordInt(10);
            throw new SSLException(StringHelper.builderOf(StringDecoder._se_v1("").intern()).append(t.getMessage()).toString());
         }

         switch(result.getStatus()) {
         case OK:
            break;
         case BUFFER_OVERFLOW:
            this.appIn = this.growToAppSize(sslEngine, this.appIn);
            break;
         case BUFFER_UNDERFLOW:
            // Example: after compact the limit equals the capacity P from initSsl, so P < P fails
            // and the data is copied into a new 2P buffer. On later underflows the limit 2P
            // exceeds P and the same buffer is kept, so it grows once.
            this.netIn = this.copyToLargerBuffer(sslEngine, this.netIn);
            return 0;
         case CLOSED:
            Logger2.warn(tag, StringHelper.builderOf(StringDecoder._se_v1("").intern()).append(this.host).append(StringDecoder._se_v1("").intern()).append(this.port).append(StringDecoder._se_v1("").intern()).toString());
            return -1;
         default:
            EventReporter.getInstance().recordInt(11);
            throw new IllegalStateException(StringHelper.builderOf(StringDecoder._se_v1("").intern()).append(result.getStatus()).toString());
         }
      }

      return 0;
   }

   /**
    * Returns a new empty buffer and copies nothing: size when it exceeds the capacity, otherwise
    * double the capacity. Example: capacity 100 with size 150 gives 150; with size 100 it gives
    * 200.
    */
   private ByteBuffer growBuffer(ByteBuffer buffer, int size) {
      if (size > buffer.capacity()) {
         buffer = ByteBuffer.allocate(size);
      } else {
         buffer = ByteBuffer.allocate(buffer.capacity() * 2);
      }

      return buffer;
   }

   private ByteBuffer growToAppSize(SSLEngine sslEngine, ByteBuffer buffer) {
      // appIn has 10 bytes more capacity than the application buffer size, so on overflow this
      // doubles it.
      SSLSession session = sslEngine.getSession();
      int applicationBufferSize = session.getApplicationBufferSize();
      buffer = this.growBuffer(buffer, applicationBufferSize);
      return buffer;
   }

   private ByteBuffer growToPacketSize(SSLEngine sslEngine, ByteBuffer buffer) {
      SSLSession session = sslEngine.getSession();
      int packetBufferSize = session.getPacketBufferSize();
      buffer = this.growBuffer(buffer, packetBufferSize);
      return buffer;
   }

   /**
    * Unlike the grow helpers it carries the unread bytes over: it flips the compacted buffer and
    * puts them into the larger one, which stays in write mode for the next read.
    */
   private ByteBuffer copyToLargerBuffer(SSLEngine sslEngine, ByteBuffer buffer) {
      SSLSession session = sslEngine.getSession();
      int packetBufferSize = session.getPacketBufferSize();
      if (packetBufferSize < buffer.limit()) {
         return buffer;
      } else {
         ByteBuffer larger = this.growToPacketSize(sslEngine, buffer);
         buffer.flip();
         larger.put(buffer);
         return larger;
      }
   }

   @Override
   public boolean isConnected() {
      // Requires a finished handshake too, so write and read treat a socket that is still
      // handshaking as not connected.
      return super.isConnected() && this.handshakeDone;
   }

   @Override
   public void close() {
      String tag = StringDecoder._se_v1("").intern();
      Logger2.verbose(tag, StringDecoder._se_v1("").intern());
      // The base is closed first. The buffers are then only cleared, not reallocated, so sizes set
      // by initSsl or later growth remain until the next initSsl.
      super.close();
      if (this.plainOut != null) {
         this.plainOut.clear();
      }

      if (this.netOut != null) {
         this.netOut.clear();
      }

      if (this.appIn != null) {
         this.appIn.clear();
      }

      if (this.netIn != null) {
         this.netIn.clear();
      }

      if (this.selector != null) {
         try {
            this.selector.close();
         } catch (Exception e) {
            Logger2.debug(tag, StringHelper.builderOf(StringDecoder._se_v1("").intern()).append(e.getMessage()).toString());
         }
      }

      IoUtils.closeQuietly(this.channel);
      // Nulling the channel makes the next connect open a fresh SocketChannel and Selector.
      this.channel = null;
      Logger2.verbose(tag, StringDecoder._se_v1("").intern());
   }
}
