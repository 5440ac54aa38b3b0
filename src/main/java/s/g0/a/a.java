/*
 * For each requested type, both methods wrap the type in a d.f.c.y.a and pass it to the held i's b
 * method. The returned u, together with the i, goes to b for request bodies or to c for response
 * bodies.
 */
package s.g0.a;

import d.f.c.i;
import d.f.c.u;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import s.b0;
import s.h;

/**
 * 使用 Gson 创建请求体与响应体转换器的工厂
 */
public final class a extends h.a {
  public final i a;

  public a(i gson) {
    this.a = gson;
  }

  @Override
  public h<?, RequestBody> a(Type type,
      Annotation[] parameterAnnotations, Annotation[] methodAnnotations, b0 retrofit) {
    u<?> adapter = a.b(new d.f.c.y.a<>(type));
    return new b<>(a, adapter);
  }

  @Override
  public h<ResponseBody, ?> b(Type type,
      Annotation[] annotations, b0 retrofit) {
    u<?> adapter = a.b(new d.f.c.y.a<>(type));
    return new c<>(a, adapter);
  }
}
