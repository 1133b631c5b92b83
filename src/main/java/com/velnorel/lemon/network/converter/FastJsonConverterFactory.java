/*
 * Retrofit converter factory that writes request bodies as fastjson JSON bytes and parses response
 * bodies with fastjson into the Type Retrofit asks for. The two converters are inner classes, so
 * they read the factory's config fields each time they convert. A null field falls back to the
 * global fastjson config or to an empty feature array.
 */
package com.velnorel.lemon.network.converter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class FastJsonConverterFactory extends Converter.Factory {
    private static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");
    private static final Feature[] EMPTY_FEATURES = new Feature[0];
    private ParserConfig parserConfig = ParserConfig.getGlobalInstance();
    private int parserFeature = JSON.DEFAULT_PARSER_FEATURE;
    private Feature[] features;
    private SerializeConfig serializeConfig;
    private SerializerFeature[] serializerFeatures;

    /**
     * Returns a converter for any type without checking it, so this factory claims every response
     * body once Retrofit consults it.
     */
    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return new ResponseBodyConverter<>(type);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] annotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        return new RequestBodyConverter<>();
    }

    final class RequestBodyConverter<T> implements Converter<T, RequestBody> {

        @Override
        public RequestBody convert(T value) {
            SerializeConfig config = serializeConfig == null ? SerializeConfig.globalInstance : serializeConfig;
            // A fresh empty array is made on each call when no features are set.
            SerializerFeature[] features = serializerFeatures == null ? new SerializerFeature[]{} : serializerFeatures;
            byte[] content = JSON.toJSONBytes(value, config, features);
            return RequestBody.create(MEDIA_TYPE, content);
        }
    }

    final class ResponseBodyConverter<T> implements Converter<ResponseBody, T> {
        private Type type;

        ResponseBodyConverter(Type type) {
            this.type = type;
        }

        @Override
        public T convert(ResponseBody value) throws IOException {
            try {
                // value.string() reads the whole body into memory before parsing.
                return JSON.parseObject(value.string(), type, parserConfig, parserFeature,
                        features != null ? features : EMPTY_FEATURES);
            } finally {
                // Closing in finally releases the body even when reading or parsing throws.
                value.close();
            }
        }
    }

}
