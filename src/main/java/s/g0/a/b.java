/*
 * Turns a value into a request body. The adapter b writes the value through a UTF-8
 * OutputStreamWriter into a d_2 buffer, and buffer.V() then becomes a RequestBody with the media
 * type in c.
 */
package s.g0.a;

import d.f.c.i;
import d.f.c.u;
import d.f.c.z.c;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import r.d_2;
import r.e;

import s.h;

public final class b<T> implements h<T, RequestBody> {
  public static final MediaType c = MediaType.get("application/json; charset=UTF-8");
  public static final Charset d = Charset.forName("UTF-8");

  public final i a;
  public final u<T> b;

  public b(i gson, u<T> adapter) {
    this.a = gson;
    this.b = adapter;
  }

  @Override public RequestBody a(T value) throws IOException {
    d_2 buffer = new d_2();
    Writer writer = new OutputStreamWriter(new e(buffer), d);
    Objects.requireNonNull(a);
    c jsonWriter = new c(writer);
    jsonWriter.l = false;
    b.b(jsonWriter, value);
    // jsonWriter is closed before buffer.V() is read, so the body is taken only after writing
    // ends.
    jsonWriter.close();
    return RequestBody.create(c, buffer.V());
  }
}
