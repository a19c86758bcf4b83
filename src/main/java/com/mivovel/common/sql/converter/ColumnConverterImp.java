/*
 * Keeps a shared registry, keyed by class name, of the ColumnConverter used for each Java field
 * type. The static block preloads the built-in types, with a primitive and its wrapper sharing one
 * converter instance. Lookups check the registry first. If the requested class itself implements
 * ColumnConverter, it is instantiated by reflection and cached under its own name.
 * registerConverter adds or overwrites entries at any time, and the concurrent map lets lookups
 * and registrations run from several threads.
 */
package com.mivovel.common.sql.converter;

import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;

/**
 * sql与java类型的转换实现器
 */
@SuppressWarnings("rawtypes")
public class ColumnConverterImp {
    /**
     * Keys come from Class.getName(), so "int" and "java.lang.Integer" are separate keys that
     * point at the same IntegerConverter.
     */
    private final static ConcurrentHashMap<String, ColumnConverter> TYPE = new ConcurrentHashMap<>();

    static {
        BooleanConverter booleanConverter = new BooleanConverter();
        TYPE.put(boolean.class.getName(), booleanConverter);
        TYPE.put(Boolean.class.getName(), booleanConverter);

        ByteArrayConverter byteArrayConverter = new ByteArrayConverter();
        TYPE.put(byte[].class.getName(), byteArrayConverter);

        ByteConverter byteConverter = new ByteConverter();
        TYPE.put(byte.class.getName(), byteConverter);
        TYPE.put(Byte.class.getName(), byteConverter);

        CharConverter charConverter = new CharConverter();
        TYPE.put(char.class.getName(), charConverter);
        TYPE.put(Character.class.getName(), charConverter);

        DateConverter dateConverter = new DateConverter();
        TYPE.put(Date.class.getName(), dateConverter);

        DoubleConverter doubleConverter = new DoubleConverter();
        TYPE.put(double.class.getName(), doubleConverter);
        TYPE.put(Double.class.getName(), doubleConverter);

        FloatConverter floatConverter = new FloatConverter();
        TYPE.put(float.class.getName(), floatConverter);
        TYPE.put(Float.class.getName(), floatConverter);

        IntegerConverter integerConverter = new IntegerConverter();
        TYPE.put(int.class.getName(), integerConverter);
        TYPE.put(Integer.class.getName(), integerConverter);

        LongConverter longConverter = new LongConverter();
        TYPE.put(long.class.getName(), longConverter);
        TYPE.put(Long.class.getName(), longConverter);

        ShortConverter shortConverter = new ShortConverter();
        TYPE.put(short.class.getName(), shortConverter);
        TYPE.put(Short.class.getName(), shortConverter);

        StringConverter stringConverter = new StringConverter();
        TYPE.put(String.class.getName(), stringConverter);
        // CharSequence fields get their own StringConverter instance, separate from the one under
        // String.
        StringConverter sequenceConverter = new StringConverter();
        TYPE.put(CharSequence.class.getName(), sequenceConverter);
    }

    /**
     * Only static access is allowed.
     */
    private ColumnConverterImp() {
    }

    /**
     * 获取输入sql类型的适配器
     *
     * @param typeEntity 类型实际信息
     * @return 适配器
     */
    public static ColumnConverter getColumnConverter(Class typeEntity) {
        // For example, int.class resolves to the preloaded IntegerConverter, and a ColumnConverter
        // subclass is created and cached on first use. Object.class, or a converter class whose
        // no-arg construction fails, leaves this null and ends in the RuntimeException below.
        ColumnConverter columnConverter = null;
        if (TYPE.containsKey(typeEntity.getName())) {
            columnConverter = TYPE.get(typeEntity.getName());
        } else if ((ColumnConverter.class.isAssignableFrom(typeEntity))) { // 不然进行转换，将不存在的加入集合
            try {
                // Needs an accessible no-arg constructor. Concurrent first calls may each create
                // an instance, and the last put wins.
                columnConverter = (ColumnConverter) typeEntity.newInstance();
                if (columnConverter != null)
                    TYPE.put(typeEntity.getName(), columnConverter);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        //类型转换器预检查
        if (columnConverter == null) {
            throw new RuntimeException("Database  Not Support: " + typeEntity.getName() + ", please impl Converter or use ConverterFactory#registerConverter(...)");
        }
        return columnConverter;
    }

    /**
     * 注册一个自定义的处理器器
     *
     * @param classType    注册sql类型实际信息
     * @param typeConverte 处理类型
     */
    public static void registerConverter(Class classType, ColumnConverter typeConverte) {
        // Overwrites any existing entry, built-ins included. Registering for Date.class replaces
        // the DateConverter for every later lookup.
        TYPE.put(classType.getName(), typeConverte);
    }

    /**
     * 查看是否存在这个类型处理器
     *
     * @param classType 注册sql类型实际信息
     * @return 是否存在这个类型处理器
     */
    public static boolean isSupportConverter(Class classType) {
        // Uses the same fallback as getColumnConverter and caches on success, but reports failure
        // as false instead of throwing.
        if (TYPE.containsKey(classType.getName()))
            return true;

        boolean contains = false;
        if (ColumnConverter.class.isAssignableFrom(classType)) { // 不然进行转换，将不存在的加入集合
            try {
                ColumnConverter typeConverte = (ColumnConverter) classType.newInstance();
                if (typeConverte != null) {
                    TYPE.put(classType.getName(), typeConverte);
                    contains = true;
                }
            } catch (Throwable e) {
                return false;
            }
        }
        return contains;
    }

}
