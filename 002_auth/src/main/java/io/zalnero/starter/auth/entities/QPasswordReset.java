/*
 * Gives typed QueryDSL paths for PasswordReset queries. Each public field names one entity
 * property, and expressions built from these fields become conditions and sort orders in queries.
 */
package io.zalnero.starter.auth.entities;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.DateTimePath;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.StringPath;

import java.util.Date;

public class QPasswordReset extends EntityPathBase<PasswordReset> {

    private static final long serialVersionUID = -661424680;

    /**
     * Shared default instance under the alias "passwordReset". Build a new instance with another
     * alias to use the entity twice in one query.
     */
    public static final QPasswordReset passwordReset = new QPasswordReset("passwordReset");

    public final StringPath email = createString("email");

    /**
     * A DateTimePath, so expiry checks can use date comparisons such as before or after.
     */
    public final DateTimePath<java.util.Date> expiresTime = createDateTime("expiresTime", java.util.Date.class);

    public final NumberPath<Long> id = createNumber("id", Long.class);

    public final StringPath token = createString("token");

    public QPasswordReset(String variable) {
        super(PasswordReset.class, PathMetadataFactory.forVariable(variable));
    }

    /**
     * Copies the type and metadata of an existing path.
     */
    public QPasswordReset(Path<? extends PasswordReset> path) {
        super(path.getType(), path.getMetadata());
    }

    public QPasswordReset(PathMetadata metadata) {
        super(PasswordReset.class, metadata);
    }

}
