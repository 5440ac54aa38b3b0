/*
 * Reads a response body into a T. The adapter b reads from a d.f.c.z.a built over the body's
 * character stream. The result is returned only if the next token is END_DOCUMENT; otherwise a
 * JsonIOException is thrown.
 */
package s.g0.a;

import com.google.gson.JsonIOException;

import d.f.c.i;
import d.f.c.u;

import java.io.IOException;
import java.io.Reader;
import java.util.Objects;

import okhttp3.ResponseBody;

import s.h;

public final class c<T> implements h<ResponseBody, T> {
  public final i a;
  public final u<T> b;

  public c(i gson, u<T> adapter) {
    this.a = gson;
    this.b = adapter;
  }

  @Override
  public T a(ResponseBody value) throws IOException {
    Reader reader = value.charStream();
    Objects.requireNonNull(a);
    d.f.c.z.a jsonReader = new d.f.c.z.a(reader);
    jsonReader.f = false;
    try {
      T result = b.a(jsonReader);
      if (jsonReader.k0() != d.f.c.z.b.END_DOCUMENT) {
        throw new JsonIOException("JSON document was not fully consumed.");
      }
      return result;
    } finally {
      value.close();
    }
  }
}
